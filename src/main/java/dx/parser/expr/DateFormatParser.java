/*
 * Formats a timestamp with a date pattern, which must be the only two arguments.
 * IndexParser.toLong converts the first, and the CHINA locale sets the month and weekday names.
 * Any other argument count, a null conversion, or a non-String or invalid pattern gives null.
 */
package dx.parser.expr;

import com.taobao.android.dinamic.expression.parser.AbsDinamicDataParser;
import com.taobao.android.dinamic.model.DinamicParams;

import app.dinamic.component.IndexParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateFormatParser extends AbsDinamicDataParser {

    @Override
    public Object evalWithArgs(List args, DinamicParams containerData) {
        if (args == null || args.size() != 2) {
            return null;
        }
        try {
            Long time = IndexParser.toLong(args.get(0));
            String format = (String) args.get(1);
            if (time == null || format == null) {
                return null;
            }
            // The formatter is created per call, so no SimpleDateFormat instance is shared between
            // calls. The time is read as epoch milliseconds in the default time zone.
            SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);
            return formatter.format(new Date(time));
        } catch (Exception ignore) {
        }
        return null;
    }
}
