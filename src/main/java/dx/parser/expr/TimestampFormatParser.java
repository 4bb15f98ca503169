/*
 * Converts a timestamp argument to display text through PriceFormatter.formatPrice and then
 * trimTrailingZeros. An optional second argument is read as a boolean flag that defaults to true.
 */
package dx.parser.expr;

import com.taobao.android.dinamic.expression.parser.AbsDinamicDataParser;
import com.taobao.android.dinamic.model.DinamicParams;

import app.dinamic.component.IndexParser;
import app.dinamic.component.PriceFormatter;

import java.util.List;

/**
 * 给定时间戳字符串，返回显示字符串
 */
public class TimestampFormatParser extends AbsDinamicDataParser {

    @Override
    public Object evalWithArgs(List args, DinamicParams containerData) {
        if (args == null || args.size() < 1) {
            return null;
        }

        try {
            Long time = IndexParser.toLong(args.get(0));

            // A value IndexParser cannot convert yields "" rather than null, and any exception
            // below does the same.
            if (time == null) {
                return "";
            }

            Boolean canBeHour = true;
            // The flag is read only when there are exactly two arguments. It is true only for the
            // text "true" in any case, so "1" or "yes" give false.
            if (args.size() == 2) {
                canBeHour = Boolean.valueOf(String.valueOf(args.get(1)));
            }

            return PriceFormatter.trimTrailingZeros(PriceFormatter.formatPrice(time, canBeHour));
        } catch (Exception ignore) {
        }
        return "";
    }

}
