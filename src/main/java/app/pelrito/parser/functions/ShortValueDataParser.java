package app.pelrito.parser.functions;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

/**
 * Returns the first argument as a short: a number is narrowed, text is parsed; anything else, or text that is no number, gives null.
 */
public class ShortValueDataParser extends DXAbsDinamicDataParser {

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        if (args == null || args.length == 0) {
            return null;
        }
        if (args[0] instanceof Number) {
            return ((Number) args[0]).shortValue();
        }
        if (args[0] instanceof String) {
            try {
                return Short.parseShort(((String) args[0]).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
