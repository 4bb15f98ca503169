/*
 * Expression function converting its single argument to a double. Numbers are widened and strings
 * are parsed, while anything else or any failure gives 0.0, so every result is a Double.
 */
package com.taobao.android.dinamicx.expression.ExepressionEvaluation;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class DXDataParserToDouble extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_TODOUBLE = 6762231815649095238L;
    public static final double DEFAULT_VALUE = 0.0;

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        try {
            if (args == null || args.length != 1) {
                return DEFAULT_VALUE;
            }

            Object object = args[0];

            if (object instanceof Number) {
                return ((Number)object).doubleValue();
            } else if (object instanceof String) {
                String numStr = (String)object;
                // The inner catch turns text that parseDouble rejects, such as "abc", into 0.0
                // without reaching the outer handler.
                try {
                    return Double.parseDouble(numStr);
                } catch (Throwable e) {
                    return DEFAULT_VALUE;
                }
            }
        } catch (Exception e) {
            return DEFAULT_VALUE;
        }
        return DEFAULT_VALUE;
    }
}
