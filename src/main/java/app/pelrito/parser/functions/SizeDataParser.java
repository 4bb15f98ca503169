/*
 * Parses the string form of the first argument as a long, and returns 0 when there are no
 * arguments or parsing fails.
 */
package app.pelrito.parser.functions;

import android.util.Log;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import app.tracking2.PageTracker;

public class SizeDataParser extends DXAbsDinamicDataParser {

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        Long defL = 0L;
        if (args != null && args.length != 0) {
            try {
                String str = String.valueOf(args[0]);
                return Long.parseLong(str);
            } catch (Exception e) {
                // A failure, including a null argument that String.valueOf turns into "null",
                // sends a custom tracking hit carrying the stack trace before 0 is returned.
                PageTracker.HitBuilder builder = PageTracker.newCustomHit("Lst_remain_time");
                builder.setControlName("parse");
                builder.putProperty("error", Log.getStackTraceString(e));
                builder.send2();
                return defL;
            }
        } else {
            return defL;
        }
    }
}
