/*
 * Formats millisecond timestamps as yyyy.MM.dd HH:mm:ss text through a lazily created shared
 * instance.
 */
package trade.order;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatHelper {

    public static DateFormatHelper getInstance() {
        if (instance == null) {
            instance = new DateFormatHelper();
        }
        return instance;
    }


    public static DateFormatHelper instance;

    public DateFormatHelper() {
    }

    public String formatTime(long timeInMills) {
        Date date = new Date(timeInMills);
        // A new formatter per call uses the default locale and time zone; e.g. 0 gives 1970.01.01
        // 00:00:00 when the default zone is UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());
        return sdf.format(date);
    }

}
