/*
 * Builds a JSON object from alternating key and value arguments and returns it serialized as a
 * JSON string.
 */
package app.pelrito.parser.functions;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class DoubleDataParser extends DXAbsDinamicDataParser {
    public DoubleDataParser() {
    }

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        if (args != null && args.length != 0) {
            JSONObject result = new JSONObject();
            int length = args.length;

            // Arguments are read as (key, value) pairs, and an odd trailing argument is dropped,
            // so ("a", 1, "b") gives {"a":1}. Keys must be Strings or the cast throws. A repeated
            // key keeps its last value.
            for(int i = 0; i < length - 1; i += 2) {
                result.put((String)args[i], args[i + 1]);
            }

            return result.toJSONString();
        } else {
            return null;
        }
    }
}
