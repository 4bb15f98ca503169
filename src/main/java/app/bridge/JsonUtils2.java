/*
 * Fastjson helpers that turn parse and conversion failures into nulls or defaults, plus a
 * hand-built serializer. The toJsonString overloads recurse into each other through the Object
 * overload, which dispatches on runtime type, and every container level drops null values.
 */
package app.bridge;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class JsonUtils2 {

    /**
     * Returns defaultValue when the key is missing or maps to null. It also returns defaultValue
     * when fastjson cannot convert the value to an Integer and throws JSONException.
     */
    public static int getIntOrDefault(JSONObject jsonObject, String key, int defaultValue) {
        try {
            Integer value = jsonObject.getInteger(key);
            return value == null ? defaultValue : value;
        }
        catch (JSONException e) {
            return defaultValue;
        }
    }

    /**
     * Malformed input yields null instead of an exception.
     */
    public static JSONObject parseObject(String jsonStr) {
        try {
            return JSON.parseObject(jsonStr);
        }
        catch (JSONException e) {
            return null;
        }
    }

    /**
     * Same null-on-malformed contract as parseObject, for arrays.
     */
    public static JSONArray parseArray(String jsonStr) {
        try {
            return JSON.parseArray(jsonStr);
        }
        catch (JSONException e) {
            return null;
        }
    }

    public static String toJsonString(@NonNull JSONObject jsonObject) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for (String key : jsonObject.keySet()) {
            Object value = jsonObject.get(key);
            // Null-valued entries are skipped entirely, so {"a":1,"b":null} serializes as {"a":1}.
            if (value == null) continue;
            // A length above 1 means an entry already follows the opening brace, so a comma is
            // needed. Skipped nulls therefore leave no stray commas.
            if (sb.length() > 1) sb.append(",");
            // Keys go through JSON.toJSONString, so they come out quoted and escaped.
            sb.append(String.format("%s:", JSON.toJSONString(key)));
            sb.append(toJsonString(value));
        }
        return sb.append("}").toString();
    }

    public static String toJsonString(@NonNull JSONArray jsonArray) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i = 0; i < jsonArray.size(); i++) {
            Object value = jsonArray.get(i);
            // Null elements are dropped, which shifts indices: [1,null,2] becomes [1,2].
            if (value == null) continue;
            if (sb.length() > 1) sb.append(",");
            if (value instanceof JSONObject) {
                sb.append(toJsonString((JSONObject) value));
            }
            else if (value instanceof JSONArray) {
                sb.append(toJsonString((JSONArray) value));
            }
            else if (value instanceof Map) {
                sb.append(toJsonString((Map) value));
            }
            else {
                sb.append(toJsonString(value));
            }
        }
        return sb.append("]").toString();
    }

    public static String toJsonString(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for (String key : map.keySet()) {
            Object value = map.get(key);
            if (value == null) continue;
            if (sb.length() > 1) sb.append(",");
            sb.append(String.format("%s:", JSON.toJSONString(key)));
            sb.append(toJsonString(value));
        }
        return sb.append("}").toString();
    }

    public static String toJsonString(Object object) {
        if (object instanceof JSONObject) {
            return toJsonString((JSONObject) object);
        }
        else if (object instanceof JSONArray) {
            return toJsonString((JSONArray) object);
        }
        else if (object instanceof Map) {
            return toJsonString((Map<String, ?>) object);
        }
        else if (object instanceof String) {
            // Strings are quoted and escaped by fastjson. Everything else, such as numbers and
            // booleans, is written with String.valueOf, so 3 stays 3 and true stays true.
            return String.format("%s", JSON.toJSONString(object));
        }
        else {
            return String.format("%s", String.valueOf(object));
        }
    }
}
