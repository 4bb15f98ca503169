/*
 * Formats the first argument as a price string for a DinamicX expression. It is parsed to a Long,
 * passed to PriceFormatter.formatPrice with an optional flag, then to trimTrailingZeros.
 */
package app.pelrito.parser.functions;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import app.dinamic.component.IndexParser;
import app.dinamic.component.PriceFormatter;

public class BooleanDataParser extends DXAbsDinamicDataParser {

    @Override
    public Object evalWithArgs(Object[] objects, DXRuntimeContext dxRuntimeContext) {
        if (objects == null || objects.length == 0) {
            return null;
        }

        try {
            Long price;
            price = IndexParser.parseLong(objects[0]);
            if (price == null) {
                return "";
            }
            // Defaults to true. The second argument is read only when there are exactly two, and
            // only the text "true", in any case, turns the flag on.
            Boolean autoHide = true;
            if (objects.length == 2) {
                autoHide = Boolean.valueOf(String.valueOf(objects[1]));
            }

            String str = PriceFormatter.formatPrice(price, autoHide);
            str = PriceFormatter.trimTrailingZeros(str);

            return str;
        } catch (Exception e) {
            return "";
        }

    }
}
