package app.util3;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Reads a value out of nested JSON by a dotted path such as "model.shortVideo.videos" or
 * "elements[0].staticData.finishUrl". A missing step, a wrong type or a bad index gives null.
 */
public class JsonPathReader {
    public final JSONObject root;

    public JsonPathReader(JSONObject root) {
        this.root = root;
    }

    /**
     * The value at the path, or null.
     */
    public Object get(String path) {
        if (root == null || path == null) {
            return null;
        }
        Object current = root;
        for (String step : path.split("\\.")) {
            if (step.isEmpty()) {
                return null;
            }
            int bracket = step.indexOf('[');
            String key = bracket < 0 ? step : step.substring(0, bracket);
            if (!key.isEmpty()) {
                if (!(current instanceof JSONObject)) {
                    return null;
                }
                current = wrap(((JSONObject) current).get(key));
            }
            while (bracket >= 0) {
                int close = step.indexOf(']', bracket);
                if (close < 0 || !(current instanceof JSONArray)) {
                    return null;
                }
                int index;
                try {
                    index = Integer.parseInt(step.substring(bracket + 1, close).trim());
                } catch (NumberFormatException e) {
                    return null;
                }
                JSONArray array = (JSONArray) current;
                if (index < 0 || index >= array.size()) {
                    return null;
                }
                current = wrap(array.get(index));
                bracket = step.indexOf('[', close);
            }
            if (current == null) {
                return null;
            }
        }
        return current;
    }

    /**
     * Nested maps and lists that were put in as plain Java collections read as JSON ones.
     */
    @SuppressWarnings("unchecked")
    public static Object wrap(Object value) {
        if (value instanceof Map && !(value instanceof JSONObject)) {
            return new JSONObject((Map<String, Object>) value);
        }
        if (value instanceof List && !(value instanceof JSONArray)) {
            return new JSONArray((List<Object>) value);
        }
        return value;
    }

    /**
     * The value at the path as text, or null.
     */
    public String read(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public String getString(String path) {
        return read(path);
    }

    public JSONObject getJSONObject(String path) {
        Object value = get(path);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public JSONArray getJSONArray(String path) {
        Object value = get(path);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    public JSONArray getArray(String path) {
        return getJSONArray(path);
    }

    public JSONArray readArray(String path) {
        return getJSONArray(path);
    }
}
