/*
 * Converts a millisecond duration into its two largest units among days, hours, minutes and
 * seconds, either as one string or as zero-padded number and unit pieces. The comparisons are
 * strict, so exactly one day shows as 24 hours.
 */
package app.text.format;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeFormatter {
    public static String formatDuration(long ms) {
        final long day = TimeUnit.DAYS.toMillis(1);
        final long hour = TimeUnit.HOURS.toMillis(1);
        final long min = TimeUnit.MINUTES.toMillis(1);
        final long s = TimeUnit.SECONDS.toMillis(1);
        // Example: 90061000 ms, which is 1 day 1 h 1 min 1 s, gives "1天1时"; anything up to 1000 ms
        // gives an empty string.
        if (ms > day) {
            return ms / day + "天" + (ms % day) / hour + "时";
        } else if (ms > hour) {
            return ms / hour + "时" + (ms % hour) / min + "分";
        } else if (ms > min) {
            return ms / min + "分" + (ms % min) / s + "秒";
        } else if (ms > s) {

            return ms / s + "秒";
        }
        return "";
    }
    public static String[] splitDuration(long ms) {
        final long day = TimeUnit.DAYS.toMillis(1);
        final long hour = TimeUnit.HOURS.toMillis(1);
        final long min = TimeUnit.MINUTES.toMillis(1);
        final long s = TimeUnit.SECONDS.toMillis(1);
        // Example: 3725000 ms gives {"01","时","02","分"}. The seconds-only case returns two
        // elements, and durations up to one second return null.
        if (ms > day) {
            return new String[]{String.format(Locale.getDefault(),"%02d",ms / day), "天",String.format(Locale.getDefault(),"%02d",(ms % day) / hour), "时"};
        } else if (ms > hour) {
            return new String[]{String.format(Locale.getDefault(),"%02d",ms / hour), "时",String.format(Locale.getDefault(),"%02d",(ms % hour) / min), "分"};
        } else if (ms > min) {
            return new String[]{String.format(Locale.getDefault(),"%02d",ms / min), "分",String.format(Locale.getDefault(),"%02d",(ms % min) / s), "秒"};
        } else if (ms > s) {
            return new String[]{String.format(Locale.getDefault(),"%02d",ms / s), "秒"};
        }
        return null;
    }
}
