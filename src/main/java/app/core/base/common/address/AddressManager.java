package app.core.base.common.address;

import com.alibaba.fastjson.JSONObject;

/**
 * The user data that the yoyo protocol writes to the device ("_lstWriteDataSi_"): each update is
 * merged into what is kept, a later value replacing an earlier one under the same key.
 */
public class AddressManager {

    public static AddressManager instance;

    public final JSONObject data = new JSONObject();

    public static synchronized AddressManager getInstance() {
        if (instance == null) {
            instance = new AddressManager();
        }
        return instance;
    }

    public synchronized void update(JSONObject values) {
        if (values != null) {
            data.putAll(values);
        }
    }
}
