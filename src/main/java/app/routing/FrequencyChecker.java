/*
 * Decides whether a frequency rule has expired since it last applied. isExpired treats
 * versiononce, in any letter case, as a comparison between the current app version name and the
 * stored lastBuild. Any other rule goes through parseDurationMillis, which turns text such as 30m
 * into milliseconds to add to lastTime.
 */
package app.routing;

import android.text.TextUtils;

import app.trace.service.GuideState;
import app.util3.AppContext;

import java.util.concurrent.TimeUnit;

public class FrequencyChecker {

    public static boolean isExpired(String frequency, long lastTime, String lastBuild) {
        if ("versiononce".equalsIgnoreCase(frequency)) {
            return !TextUtils.equals(GuideState.getVersionName(AppContext.getApplication()), lastBuild);
        }

        long duration = parseDurationMillis(frequency);
        // Rules that cannot be parsed or are not positive never expire.
        if (duration <= 0) {
            return false;
        }

        // With a rule of 1h and lastTime T, this is true from T plus 3,600,000 ms onward.
        return System.currentTimeMillis() >= lastTime + duration;
    }

    /**
     * A rule is a positive integer followed by one lowercase unit: s, m, h or d. 2d gives 2 times
     * 86,400,000, which is 172,800,000. A missing or uppercase unit, 0h, a value the int parser
     * rejects, or a string shorter than two characters all give -1.
     */
    public static long parseDurationMillis(String frequency) {
        if (TextUtils.isEmpty(frequency) || frequency.length() < 2) {
            return -1;
        }
        int time = 0;
        try {
            time = Integer.parseInt(frequency.substring(0, frequency.length() - 1));
        } catch (Exception e) {
            // ignore
        }
        if (time <= 0) {
            return -1;
        }

        long ret;
        switch (frequency.charAt(frequency.length() - 1)) {
            case 's':
                ret = TimeUnit.SECONDS.toMillis(1) * time;
                break;
            case 'm':
                ret = TimeUnit.MINUTES.toMillis(1) * time;
                break;
            case 'h':
                ret = TimeUnit.HOURS.toMillis(1) * time;
                break;
            case 'd':
                ret = TimeUnit.DAYS.toMillis(1) * time;
                break;
            default:
                ret = -1;
        }

        return ret;
    }

}
