/*
 * Expression function rounding its single numeric or numeric-string argument to the nearest whole
 * value, returned as a Double. Every failure path returns the Long default 0L instead.
 */
package com.taobao.android.dinamicx.expression.ExepressionEvaluation;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class DXDataParserRound extends DXAbsDinamicDataParser {
    public static final long DX_PARSER_ROUND = 19336516701645L;

    public static final long DEFAULT_VALUE = 0L;

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        try {
            if (args == null || args.length != 1) {
                return DEFAULT_VALUE;
            }

            Object object = args[0];

            if (object instanceof Number) {
                double wrapMinuend = ((Number)object).doubleValue();
                // Math.round on a double rounds halves up and returns a long, which is then
                // wrapped as a Double: 2.5 gives 3.0, -2.5 gives -2.0 and NaN gives 0.0.
                return new Double(Math.round(wrapMinuend));
            } else if (object instanceof String) {
                String numStr  = (String)object;
                // Unparseable text throws and ends in the catch, returning 0L.
                double wrapMinuend = Double.parseDouble(numStr);
                return new Double(Math.round(wrapMinuend));
            }
        }
        catch (Throwable throwable) {
            return  DEFAULT_VALUE;
        }
        return DEFAULT_VALUE;
    }
}
