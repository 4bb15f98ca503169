/*
 * Builds a new JSON array holding the elements of the first argument, when it is a JSONArray,
 * followed by the second argument. The input array is not modified.
 */
package app.pelrito.parser.functions;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class ArrayAppendParser extends DXAbsDinamicDataParser {
    public ArrayAppendParser() {
    }

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        // Fewer than two arguments yields null. A first argument that is not a JSONArray counts as
        // empty, so ("x", 5) gives [5].
        if (args != null && args.length >= 2) {
            JSONArray resultObj = new JSONArray();
            if (args[0] instanceof JSONArray) {
                resultObj.addAll((JSONArray)args[0]);
            }

            // The second argument is added as one element even when it is null or an array. An
            // array is nested, not flattened.
            resultObj.add(args[1]);
            return resultObj;
        } else {
            return null;
        }
    }
}
