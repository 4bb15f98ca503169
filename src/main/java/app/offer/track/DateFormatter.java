/*
 * Formats a millisecond timestamp as a "yyyy.MM.dd" string, reached through a shared instance that
 * is created lazily on first request.
 */
package app.offer.track;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    public static DateFormatter instance;

    public static DateFormatter getInstance() {
        if (instance == null) {
            instance = new DateFormatter();
        }
        return instance;
    }

    public String formatDate(long timestamp) {
        Date date = new Date(timestamp);
        // A new formatter is built on each call, so calls share no formatter state; it uses the
        // default time zone, so 0 gives "1970.01.01" where that zone is UTC.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        return simpleDateFormat.format(date);
    }
}
