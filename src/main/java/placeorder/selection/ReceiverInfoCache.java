/*
 * Lazily creates one shared map of ReceiverInfo objects keyed by int, so a caller can register an
 * object, pass the returned key on, and later remove it by that key to get the same instance back.
 */
package placeorder.selection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wireless.lst.page.placeorder.model.ReceiverInfo;

import java.util.HashMap;

public class ReceiverInfoCache {
    public HashMap<Integer, ReceiverInfo> receiverInfos = new HashMap<>();

    public static ReceiverInfoCache instance;

    public static ReceiverInfoCache getInstance() {
        if (instance == null) {
            instance = new ReceiverInfoCache();
        }
        return instance;
    }

    public int addReceiverInfo(@NonNull ReceiverInfo receiverInfo) {
        // The key is the object's identity hash, so adding the same instance twice returns the
        // same key and replaces the entry; removing an unknown key returns null.
        int id = System.identityHashCode(receiverInfo);
        receiverInfos.put(System.identityHashCode(receiverInfo), receiverInfo);
        return id;
    }

    @Nullable
    public ReceiverInfo removeReceiverInfo(int id) {
        return receiverInfos.remove(id);
    }
}
