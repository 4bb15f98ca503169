/*
 * Turns its first argument into a string. A String comes back unchanged and null becomes "".
 * Anything else is serialized with fastjson, so a map holding a=1 becomes {"a":1} and the number 5
 * becomes "5".
 */
package app.pelrito.parser.functions;

import com.alibaba.fastjson.JSON;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class LongDataParser extends DXAbsDinamicDataParser {
    public LongDataParser() {
    }

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        if (args != null && args.length != 0) {
            if (args[0] == null) {
                return "";
            } else {
                return args[0] instanceof String ? args[0].toString() : JSON.toJSONString(args[0]);
            }
        } else {
            return null;
        }
    }
}
