/*
 * Copies a map's entries into a JSON object and drops null values.
 */
package app.logger;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Set;

public class LogJson
{
    public static JSONObject toJson(Map<String, ?> fields)
    {
        // Null or empty input returns null. A map holding only null values still yields an empty
        // object.
        if (fields == null || fields.isEmpty())
        {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        Set<String> keySet = fields.keySet();
        for (String key : keySet)
        {
            Object value = fields.get(key);
            if (value == null)
            {
                continue;
            }
            jsonObject.put(key, value);
        }
        return jsonObject;
    }
}
