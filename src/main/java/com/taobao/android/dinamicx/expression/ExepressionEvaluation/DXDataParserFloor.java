/*
 * Expression function rounding its single numeric or numeric-string argument down to a whole
 * value, returned as a Double. Every failure path returns the Long default 0L instead.
 */
package com.taobao.android.dinamicx.expression.ExepressionEvaluation;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class DXDataParserFloor extends DXAbsDinamicDataParser {
    public static final long DX_PARSER_FLOOR = 17607284869383L;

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
                // Floor rounds toward negative infinity, so 2.7 gives 2.0 and -2.5 gives -3.0.
                return new Double(Math.floor(wrapMinuend));
            } else if (object instanceof String) {
                String numStr  = (String)object;
                // parseDouble accepts surrounding whitespace, and unparseable text throws and
                // yields 0L through the catch.
                double wrapMinuend = Double.parseDouble(numStr);
                return new Double(Math.floor(wrapMinuend));
            }
        }
        catch (Throwable throwable) {
            return  DEFAULT_VALUE;
        }
        return DEFAULT_VALUE;
    }
}
