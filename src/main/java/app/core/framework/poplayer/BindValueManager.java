package app.core.framework.poplayer;

import android.text.TextUtils;

import com.alibaba.poplayer.trigger.HuDongPopRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Values a popup page binds to the app (WVEvneLor "bindValueToNative", a JSON object of key/value
 * pairs) and reads back later ("readValueFromNative"), kept per popup (config uuid) until the page
 * that the popup showed on is cleaned.
 */
public class BindValueManager {

    private static final BindValueManager sInstance = new BindValueManager();

    /** Values by popup uuid. */
    public final Map<String, Map<String, String>> values = new HashMap<>();
    /** Activity class name that each popup uuid was bound on. */
    public final Map<String, String> pages = new HashMap<>();

    public static BindValueManager getInstance() {
        return sInstance;
    }

    /** False when there is no popup or the value is not a JSON object. */
    public synchronized boolean bindValue(HuDongPopRequest request, String value) {
        String uuid = HuDongPopRequest.getUUID(request);
        if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(value);
            Map<String, String> bound = values.get(uuid);
            if (bound == null) {
                bound = new HashMap<>();
                values.put(uuid, bound);
            }
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                bound.put(key, json.optString(key));
            }
            pages.put(uuid, request.getAttachActivityName());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The value bound under key for this popup, or "" when none. */
    public synchronized String readValue(HuDongPopRequest request, String key) {
        Map<String, String> bound = values.get(HuDongPopRequest.getUUID(request));
        String value = bound == null || key == null ? null : bound.get(key);
        return value == null ? "" : value;
    }

    /** Drops the values of the popups bound on this Activity class. */
    public synchronized void clean(String activityName) {
        Iterator<Map.Entry<String, String>> it = pages.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            if (TextUtils.equals(entry.getValue(), activityName)) {
                values.remove(entry.getKey());
                it.remove();
            }
        }
    }
}
