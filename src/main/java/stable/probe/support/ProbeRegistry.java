/*
 * Maps point ids to cached object lists in one static ConcurrentHashMap shared by all callers.
 */
package stable.probe.support;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProbeRegistry {

    public static Map<String, List<Object>> cache = new ConcurrentHashMap<>();
    public static ProbeRegistry instance = new ProbeRegistry();

    public static ProbeRegistry getInstance() {
        return instance;
    }

    public List<Object> getCached(String pointId) {
        // The empty check also keeps a null id away from ConcurrentHashMap.get, which throws on
        // null keys.
        if (TextUtils.isEmpty(pointId)) return null;
        return cache.get(pointId);
    }

}
