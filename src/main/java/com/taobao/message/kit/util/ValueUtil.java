package com.taobao.message.kit.util;

import android.os.Bundle;

import java.util.Map;

/**
 * Typed reads from maps, bundles and loose values, with defaults for absent or unreadable ones.
 */
public class ValueUtil {

    public static Object get(Map<String, ?> map, String key) {
        return map == null ? null : map.get(key);
    }

    public static String getString(Map<String, ?> map, String key) {
        return getString(map, key, null);
    }

    public static String getString(Map<String, ?> map, String key, String defaultValue) {
        Object value = get(map, key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    /** Reads from the first bundle, then the second, then falls back to the default. */
    public static String getString(Bundle first, Bundle second, String key, String defaultValue) {
        Object value = first == null ? null : first.get(key);
        if (value == null && second != null) {
            value = second.get(key);
        }
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static int getInteger(Object value, int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static int getInteger(Map<String, ?> map, String key) {
        return getInteger(map, key, 0);
    }

    public static int getInteger(Map<String, ?> map, String key, int defaultValue) {
        return getInteger(get(map, key), defaultValue);
    }

    public static int getInteger(Bundle first, Bundle second, String key, int defaultValue) {
        Object value = first == null ? null : first.get(key);
        if (value == null && second != null) {
            value = second.get(key);
        }
        return getInteger(value, defaultValue);
    }

    public static long getLong(Object value, long defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static long getLong(Map<String, ?> map, String key) {
        return getLong(map, key, 0L);
    }

    public static long getLong(Map<String, ?> map, String key, long defaultValue) {
        return getLong(get(map, key), defaultValue);
    }

    public static boolean getBoolean(Object value, boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
                return false;
            }
            return defaultValue;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return defaultValue;
    }

    public static boolean getBoolean(Map<String, ?> map, String key) {
        return getBoolean(map, key, false);
    }

    public static boolean getBoolean(Map<String, ?> map, String key, boolean defaultValue) {
        return getBoolean(get(map, key), defaultValue);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> getMap(Map<String, ?> map, String key) {
        Object value = get(map, key);
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    /**
     * Converts a value to the type of the default (String, Integer, Long, Boolean, Double, Float);
     * a null or unconvertible value gives the default.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(Object value, T defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (defaultValue == null || defaultValue.getClass().isInstance(value)) {
            return (T) value;
        }
        String s = String.valueOf(value).trim();
        try {
            if (defaultValue instanceof String) {
                return (T) s;
            } else if (defaultValue instanceof Integer) {
                return (T) Integer.valueOf(s);
            } else if (defaultValue instanceof Long) {
                return (T) Long.valueOf(s);
            } else if (defaultValue instanceof Boolean) {
                if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
                    return (T) Boolean.TRUE;
                }
                if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
                    return (T) Boolean.FALSE;
                }
                return defaultValue;
            } else if (defaultValue instanceof Double) {
                return (T) Double.valueOf(s);
            } else if (defaultValue instanceof Float) {
                return (T) Float.valueOf(s);
            }
        } catch (NumberFormatException e) {
            return defaultValue;
        }
        return defaultValue;
    }
}
