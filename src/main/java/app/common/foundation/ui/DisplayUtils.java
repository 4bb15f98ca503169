package app.common.foundation.ui;

/**
 * dp to pixels at the application's display density.
 */
public class DisplayUtils {

    public static int dpToPx(int dp) {
        return Math.round(dp * AppContextHolder.getContext().getResources().getDisplayMetrics().density);
    }
}
