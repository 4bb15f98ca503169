/*
 * Expression function returning the absolute value of its single argument. Integer inputs give a
 * Long, floating inputs give a Double, and strings are first parsed into one or the other. Wrong
 * argument counts, other types and any parse or runtime error give the default 0L.
 */
package com.taobao.android.dinamicx.expression.ExepressionEvaluation;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.DXNumberUtil;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class DXDataParserAbs extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_ABS = 516202497L;

    public static final long DEFAULT_VALUE = 0L;

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        try {
            if (args == null || args.length != 1) {
                return DEFAULT_VALUE;
            }

            Object minuendObject = args[0];

            if ((minuendObject instanceof Long) || (minuendObject instanceof Integer)) {
                long wrapMinuend = ((Number)minuendObject).longValue();
                return Math.abs(wrapMinuend);
            } else if (DXNumberUtil.isFloatPointNum(minuendObject)) {
                double wrapMinuend = ((Number)minuendObject).doubleValue();
                return Math.abs(wrapMinuend);
            } else if (minuendObject instanceof String) {
                String numStr  = (String)minuendObject;
                // When hasDigit reports true the text is parsed as a double, otherwise as a long,
                // and text that neither parser accepts throws and ends in the catch below.
                if (DXNumberUtil.hasDigit(numStr)) {
                    double wrapMinuend = Double.valueOf(numStr).doubleValue();
                    return Math.abs(wrapMinuend);
                }else {
                    long wrapMinuend = Long.valueOf(numStr).longValue();
                    return Math.abs(wrapMinuend);
                }
            }
        }
        catch (Throwable throwable) {
            return  DEFAULT_VALUE;
        }
        // Reached for argument types that no branch takes, including null.
        return DEFAULT_VALUE;
    }


}
