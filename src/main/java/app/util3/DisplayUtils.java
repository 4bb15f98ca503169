package app.util3;

import android.util.DisplayMetrics;

/**
 * Display sizes of the application's screen; init() takes the current metrics, and every lookup
 * takes them first if init() was never called.
 */
public class DisplayUtils {

    public static DisplayMetrics metrics;

    public static void init() {
        metrics = AppContext.getApplication().getResources().getDisplayMetrics();
    }

    private static DisplayMetrics metrics() {
        if (metrics == null) {
            init();
        }
        return metrics;
    }

    public static int dipToPx(float dip) {
        return Math.round(dip * metrics().density);
    }

    public static int dpToPx(float dp) {
        return dipToPx(dp);
    }

    public static int screenWidth() {
        return metrics().widthPixels;
    }
}
