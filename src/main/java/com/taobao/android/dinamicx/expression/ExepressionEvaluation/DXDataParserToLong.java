/*
 * Expression function converting its single argument to a long. It returns 0L for wrong argument
 * counts, other types or unparseable text.
 */
package com.taobao.android.dinamicx.expression.ExepressionEvaluation;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class DXDataParserToLong extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_TOLONG = 10223887357506745L;

    public static final long DEFAULT_VALUE = 0L;

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        try {
            if (args == null || args.length != 1) {
                return DEFAULT_VALUE;
            }

            Object object = args[0];

            if (object instanceof Number) {
                // Fractional numbers truncate toward zero, so 3.9 gives 3 and -3.9 gives -3.
                return ((Number)object).longValue();
            } else if (object instanceof String) {
                String numStr  = (String)object;
                // Parsing through Double lets decimal and exponent text work, so "3.9" gives 3 and
                // "1e3" gives 1000.
                return new Double(numStr).longValue();
            }
        }
        catch (Throwable throwable) {
            return  DEFAULT_VALUE;
        }
        return DEFAULT_VALUE;
    }
}
