/*
 * Ignores its arguments and returns PageTracker's current page name, but only after
 * findCurrentPage reports a page. With no current page it returns null.
 */
package app.pelrito.parser.functions;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import app.tracking2.PageTracker;

public class ContextCallParser extends DXAbsDinamicDataParser {
    public ContextCallParser() {
    }

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        if (PageTracker.findCurrentPage() != null) {
            return PageTracker.getInstance().getCurrentPageNameOrNull();
        }

        return null;
    }
}
