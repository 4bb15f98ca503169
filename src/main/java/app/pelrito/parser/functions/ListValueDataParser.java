package app.pelrito.parser.functions;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import java.util.List;

/**
 * Returns the list entry at an index: the first argument is the list, the second the index (a number or its text). A missing list, a bad index or one out of range gives null.
 */
public class ListValueDataParser extends DXAbsDinamicDataParser {

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        if (args == null || args.length < 2 || !(args[0] instanceof List)) {
            return null;
        }
        List list = (List) args[0];
        try {
            int index = args[1] instanceof Number ? ((Number) args[1]).intValue() : Integer.parseInt(String.valueOf(args[1]).trim());
            return index >= 0 && index < list.size() ? list.get(index) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
