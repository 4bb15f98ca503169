/*
 * Parses the first argument to a Long and returns PriceFormatter.formatChineseUnits of it for a
 * DinamicX expression. No arguments give null, while an unparsable argument or any exception from
 * formatting gives an empty string.
 */
package app.pelrito.parser.functions;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import app.dinamic.component.IndexParser;
import app.dinamic.component.PriceFormatter;

public class CharDataParser extends DXAbsDinamicDataParser {

    @Override
    public Object evalWithArgs(Object[] objects, DXRuntimeContext dxRuntimeContext) {
        if (objects == null || objects.length == 0) {
            return null;
        }

        try {
            Long number;
            number = IndexParser.parseLong(objects[0]);
            if (number == null) {
                return "";
            }
            return PriceFormatter.formatChineseUnits(number);

        } catch (Exception e) {
            return "";
        }

    }

}
