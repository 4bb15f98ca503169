/*
 * Returns a copy of the first argument's JSON array with one element removed. The index comes from
 * the second argument as a decimal string, and the input array is not modified.
 */
package app.pelrito.parser.functions;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class ArrayRemoveParser extends DXAbsDinamicDataParser {
    public ArrayRemoveParser() {
    }

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        // Fewer than two arguments yields null. A first argument that is not a JSONArray gives an
        // empty copy.
        if (args != null && args.length >= 2) {
            JSONArray data = new JSONArray();
            if (args[0] instanceof JSONArray) {
                data.addAll((JSONArray)args[0]);
            }

            // The index must be a String. An Integer index is ignored and the copy comes back
            // unchanged.
            if (args[1] instanceof String) {
                try {
                    int position = Integer.parseInt((String)args[1]);
                    // Out-of-range indexes leave the copy intact. For a three-element array, "3"
                    // or "-1" removes nothing, while "1" drops the middle element. Non-numeric
                    // text throws NumberFormatException, which is printed and swallowed.
                    if (position >= 0 && data.size() > position) {
                        data.remove(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return data;
        } else {
            return null;
        }
    }
}
