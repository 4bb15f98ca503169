/*
 * Turns maps of arbitrary values into string-to-string maps. fastjson JSONObjects are written as
 * JSON text, and every other value goes through String.valueOf.
 */
package template.params;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MapUtil {

    public static Map<String, String> toStringMap(Map<String, Object> map) {
        Map<String, String> ret = new HashMap<>();
        try {
            // An exception partway through is swallowed, and the entries converted so far are
            // returned.
            for (Map.Entry<String, Object> stringObjectEntry : map.entrySet()) {
                Object o = stringObjectEntry.getValue();
                String value;
                if (o instanceof JSONObject) {
                    value = ((JSONObject) o).toJSONString();
                } else {
                    // A null value becomes the four-letter string "null", not a missing key.
                    value = String.valueOf(o);
                }
                ret.put(stringObjectEntry.getKey(), value + "");
            }
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * The same string copy as toStringMap, for maps of any value type; a null map gives an empty
     * one.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, String> flattenMap(Map<String, ?> map) {
        return toStringMap((Map<String, Object>) map);
    }
}
