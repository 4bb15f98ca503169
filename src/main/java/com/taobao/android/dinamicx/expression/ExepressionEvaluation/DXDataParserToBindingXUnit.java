/*
 * Expression function converting a length to pixels through DXScreenTool. Numbers and unsuffixed
 * strings use the ap conversion, while strings ending in "np" use the dip conversion. Failures and
 * unsupported argument types return Integer 0.
 */
package com.taobao.android.dinamicx.expression.ExepressionEvaluation;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;

public class DXDataParserToBindingXUnit extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_TOBINDINGXUNIT = 6677129169796262308L;
    public static final String AP = "ap";
    public static final String NP = "np";

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        try {
            if (args == null || args.length != 1) {
                return 0;
            }

            Object object = args[0];

            if (object instanceof Number) {
                float number = ((Number)object).floatValue();
                return DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), number);
            } else if (object instanceof String) {
                String numStr  = (String)object;
                // Suffix matching is case-sensitive, so "12AP" reaches the last branch, fails to
                // parse and returns 0.
                if (numStr.endsWith(AP)) {
                    // Both suffixes are two characters long, so cutting two characters from "12ap"
                    // leaves "12" for parsing.
                    numStr = numStr.substring(0, numStr.length() - 2);
                    float number = Float.parseFloat(numStr);
                    return DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), number);
                } else if (numStr.endsWith(NP)) {
                    numStr = numStr.substring(0, numStr.length() - 2);
                    float number = Float.parseFloat(numStr);
                    return DXScreenTool.dip2px(DinamicXEngine.getApplicationContext(), number);
                }else {
                    // Text without a suffix, such as "12", is read as ap units.
                    float number = Float.valueOf(numStr);
                    return DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), number);
                }
            }
        }
        catch (Throwable throwable) {
            return  0;
        }
        return 0;
    }

}
