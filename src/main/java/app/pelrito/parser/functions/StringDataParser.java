/*
 * Formats the timestamp in the first argument with the date pattern in the second, using a new
 * SimpleDateFormat with the CHINA locale on each call. Any failure, such as a bad pattern or a
 * missing or non-String second argument, yields null.
 */
package app.pelrito.parser.functions;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import app.dinamic.component.IndexParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringDataParser extends DXAbsDinamicDataParser {
    public StringDataParser() {
    }

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext containerData) {
        if (args != null && args.length != 0) {
            try {
                // The value is used as milliseconds since the epoch in the device's default time
                // zone. If IndexParser.toLong gives null, the method returns null.
                Long time = IndexParser.toLong(args[0]);
                String format = (String)args[1];
                if (time != null && format != null) {
                    SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);
                    return formatter.format(new Date(time));
                }
            } catch (Exception ignore) {
            }

            return null;
        } else {
            return null;
        }
    }
}
