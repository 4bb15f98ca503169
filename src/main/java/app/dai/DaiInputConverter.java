package app.dai;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the JSON input of a DAI model or stream action into the maps that DAI and tracking take.
 */
public class DaiInputConverter {

    /** Values as DAI inputs: the entries as they are; no input gives an empty map. */
    public static Map<String, Object> toMap(Map<String, Object> input) {
        Map<String, Object> result = new HashMap<>();
        if (input != null) {
            result.putAll(input);
        }
        return result;
    }

    /** Values as tracking properties: strings stay, others become their JSON text; null values are left out. */
    public static Map<String, String> convert(Map<?, ?> input) {
        Map<String, String> result = new HashMap<>();
        if (input == null) {
            return result;
        }
        for (Map.Entry<?, ?> entry : input.entrySet()) {
            Object value = entry.getValue();
            if (entry.getKey() == null || value == null) {
                continue;
            }
            result.put(String.valueOf(entry.getKey()),
                    value instanceof String ? (String) value : JSON.toJSONString(value));
        }
        return result;
    }
}
