/*
 * Keeps one lazily created map of WarehouseEntryModel objects keyed by int, so a caller can
 * register an entry, hand the key on, and later remove it to get the same instance back.
 */
package placeorder.selection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wireless.lst.page.placeorder.model.WarehouseEntryModel;

import java.util.HashMap;

public class WarehouseEntryCache {
    public HashMap<Integer, WarehouseEntryModel> warehouseEntries = new HashMap<>();

    public static WarehouseEntryCache instance;

    public static WarehouseEntryCache getInstance() {
        if (instance == null) {
            instance = new WarehouseEntryCache();
        }
        return instance;
    }

    public int addWarehouseEntry(@NonNull WarehouseEntryModel warehouseEntry) {
        // The identity hash is the key, so adding one instance twice yields one key and one entry.
        int id = System.identityHashCode(warehouseEntry);
        warehouseEntries.put(id, warehouseEntry);
        return id;
    }

    @Nullable
    public WarehouseEntryModel removeWarehouseEntry(int id) {
        return warehouseEntries.remove(id);
    }
}
