package d.c.b.a.permission.sysinfo;

import androidx.collection.LruCache;

import com.alibaba.fastjson.JSONObject;

public class JsonUtil {

   private static final LruCache<String, Object> cachedValue = new LruCache<>(20);

    public static long getLong(JSONObject jsonObject, String key) {
        return getLong(jsonObject, key, 0);
    }

    public static long getLong(JSONObject jsonObject, String key, long d) {
        Object value = jsonObject == null ? null : jsonObject.get(key);
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        return getOrDefault(jsonObject, key, d);
    }

    /**
     * Returns d for a null or empty object, a missing key, a null value or a null d. A value is
     * returned only when its class equals d's class or extends it. So an Integer value does not
     * match a Long default here; getLong reads an Integer value itself.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getOrDefault(JSONObject jsonObject, String key, T d) {
        if (jsonObject == null || jsonObject.isEmpty()) {
            return d;
        }

        if (d == null) {
            return d;
        }

        if (!jsonObject.containsKey(key)) {
            return d;
        }
        Object value = jsonObject.get(key);
        if (value == null) {
            return d;
        }

        if (d.getClass().isAssignableFrom(value.getClass())) {
            return (T) value;
        }

        return d;
    }

}
