package app.util2;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes in pixels, read from the context's display metrics.
 */
public class DimensionUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
