package com.taobao.message.datasdk.facade.message.newmsgbody;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A typed view over a message's content (its original data) and its local values (local ext).
 * The body reads and writes the maps it was given, so a message's data changes with its body.
 */
public class BaseMsgBody {

    protected Map<String, Object> originData;

    protected Map<String, Object> localData;

    public BaseMsgBody(Map<String, Object> originData) {
        this(originData, null);
    }

    public BaseMsgBody(Map<String, Object> originData, Map<String, Object> localData) {
        this.originData = originData != null ? originData : new HashMap<String, Object>();
        this.localData = localData != null ? localData : new HashMap<String, Object>();
    }

    public Map<String, Object> getOriginData() {
        return originData;
    }

    public Map<String, Object> getLocalData() {
        return localData;
    }

    protected static String getString(Map<String, Object> data, String key) {
        Object value = data.get(key);
        return value == null ? null : String.valueOf(value);
    }

    protected static long getLong(Map<String, Object> data, String key) {
        Object value = data.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    protected static int getInt(Map<String, Object> data, String key) {
        return (int) getLong(data, key);
    }

    protected static boolean getBoolean(Map<String, Object> data, String key) {
        Object value = data.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && ("true".equalsIgnoreCase(String.valueOf(value)) || "1".equals(String.valueOf(value)));
    }

    @SuppressWarnings("unchecked")
    protected static Map<String, Object> getMap(Map<String, Object> data, String key) {
        Object value = data.get(key);
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    @SuppressWarnings("unchecked")
    protected static <T> List<T> getList(Map<String, Object> data, String key) {
        Object value = data.get(key);
        return value instanceof List ? (List<T>) value : null;
    }
}
