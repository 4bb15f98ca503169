package app.util3;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a JSON-like map (an offer or recommend item) into tracking properties: each key with its
 * value as text. Null values are left out; a null map gives an empty one.
 */
public class ParamsMapper {

    public static Map<String, String> toMap(Map<String, ?> source) {
        Map<String, String> params = new HashMap<>();
        if (source == null) {
            return params;
        }
        for (Map.Entry<String, ?> entry : source.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return params;
    }

    public static Map<String, String> toParams(Map<String, ?> source) {
        return toMap(source);
    }
}
