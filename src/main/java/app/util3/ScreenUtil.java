package app.util3;

/**
 * Screen helpers read from the application's resources: dp to pixels and string lookup.
 */
public class ScreenUtil {

    public static int dpToPx(float dp) {
        return Math.round(dp * AppContext.getApplication().getResources().getDisplayMetrics().density);
    }

    public static String getString(int resId) {
        return AppContext.getApplication().getResources().getString(resId);
    }
}
