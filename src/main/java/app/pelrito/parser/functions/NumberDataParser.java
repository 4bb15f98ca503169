/*
 * Looks up the current page through PageTracker and, when one exists, returns that page's extras
 * field; otherwise it returns null. The arguments and runtime context are not used.
 */
package app.pelrito.parser.functions;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import app.tracking2.PageTracker;

public class NumberDataParser extends DXAbsDinamicDataParser {
    public NumberDataParser() {
    }

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        if (PageTracker.findCurrentPage() != null) {
            return PageTracker.findCurrentPage().extras;
        }

        return null;
    }
}
