/*
 * Formats the current time with a caller-supplied SimpleDateFormat pattern.
 */
package app.bridge;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils2 {

    public static String formatCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
