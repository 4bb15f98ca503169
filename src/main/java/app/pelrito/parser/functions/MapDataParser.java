/*
 * Returns the argument array itself, as an Object[] rather than a list, or null when there are no
 * arguments.
 */
package app.pelrito.parser.functions;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class MapDataParser extends DXAbsDinamicDataParser {
    public MapDataParser() {
    }

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        return args != null && args.length != 0 ? args : null;
    }
}
