package app.pelrito.parser.functions;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import java.util.Map;

/**
 * Returns the value of a key in a map: the first argument is the map, the second the key, read through its string form. Anything that is not a map gives null.
 */
public class ObjectValueDataParser extends DXAbsDinamicDataParser {

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        if (args == null || args.length < 2 || !(args[0] instanceof Map)) {
            return null;
        }
        return ((Map) args[0]).get(String.valueOf(args[1]));
    }
}
