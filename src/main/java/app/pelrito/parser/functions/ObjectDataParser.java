package app.pelrito.parser.functions;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

/**
 * Returns the first argument as it is, so a template can pass an object on unchanged; no argument gives null.
 */
public class ObjectDataParser extends DXAbsDinamicDataParser {

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        return args != null && args.length != 0 ? args[0] : null;
    }
}
