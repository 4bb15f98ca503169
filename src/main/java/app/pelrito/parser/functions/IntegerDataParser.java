/*
 * Builds a HashMap from alternating key/value arguments, starting at index 0, and returns it as a
 * DinamicX expression result.
 */
package app.pelrito.parser.functions;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import java.util.HashMap;
import java.util.Map;

public class IntegerDataParser extends DXAbsDinamicDataParser {


    @Override
    public Object evalWithArgs(Object[] objects, DXRuntimeContext dxRuntimeContext) {
        if (objects == null || objects.length == 0) {
            return null;
        }
        Map<String, Object> dataMap = new HashMap<>();
        // An odd trailing key is dropped, so ("a", 1, "b") gives {a=1}, and a repeated key keeps
        // its last value.
        for (int i = 0, size = objects.length; i < size - 1; i += 2) {
            String key = (String) objects[i];
            Object value = objects[i + 1];
            dataMap.put(key, value);
        }
        return dataMap;

    }
}
