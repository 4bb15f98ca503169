package com.taobao.android.behavix;

import java.util.HashMap;
import java.util.Map;

/**
 * Conversions between the forms BehaviX keeps user-action arguments in: maps, "key=value" arrays and
 * the comma-joined "key=value" string.
 */
public class UserActionUtils {

    /** "" for null, so a value can always be bound. */
    public static String stringNotNull(String value) {
        return value == null ? "" : value;
    }

    /** Each entry as "key=value"; null for a null map. */
    public static String[] convertMapToStringArray(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        String[] array = new String[map.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            array[i++] = entry.getKey() + "=" + entry.getValue();
        }
        return array;
    }

    /** The same map with each value as its string; null values are left out. */
    public static Map<String, String> convertMapObjectToString(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                result.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return result;
    }

    /** The "key=value" strings joined with ","; "" for none. */
    public static String convertStringAToKVSString(String[] kvs) {
        if (kvs == null || kvs.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String kv : kvs) {
            if (kv == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(kv);
        }
        return sb.toString();
    }

    /** The "key=value,..." string with one more "key=value" at the end. */
    public static String convertStringAToKVSString(String kvs, String extra) {
        if (extra == null || extra.isEmpty()) {
            return kvs == null ? "" : kvs;
        }
        return kvs == null || kvs.isEmpty() ? extra : kvs + "," + extra;
    }

    /**
     * The query's columns as "column='value'" joined with " and " (a quote in a value doubled), with
     * " where " before them when withWhere; "" for no columns.
     */
    public static String getWhereAndString(Map<String, String> query, boolean withWhere) {
        if (query == null || query.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            sb.append(sb.length() == 0 ? (withWhere ? " where " : " ") : " and ");
            sb.append(entry.getKey()).append("='")
                    .append(stringNotNull(entry.getValue()).replace("'", "''")).append("'");
        }
        return sb.append(' ').toString();
    }
}
