package trade.sku.dx.parser;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import app.sku.view.SkuCartCalculator;

import java.math.BigDecimal;

/**
 * Evaluates a DinamicX expression with an offer JSON object and a quantity, and returns the unit
 * price from SkuCartCalculator.getUnitPrice as a string.
 */
public class DecimalExpressionParser extends DXAbsDinamicDataParser {

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        // Fewer than two arguments give null, and a null price gives an empty string.
        if (args == null || args.length < 2) {
            return null;
        }
        int quantity = 0;
        // A null or non-integer quantity, such as "2.5", leaves the quantity at 0.
        if (args[1] != null) {
            try {
                quantity = Integer.valueOf(args[1].toString());
            } catch (Exception e) {
                // a malformed quantity counts as 0
            }
        }
        BigDecimal result = SkuCartCalculator.getUnitPrice((JSONObject)args[0], quantity);
        return result == null ? "" : result.toString();
    }
}
