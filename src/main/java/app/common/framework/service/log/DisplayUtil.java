package app.common.framework.service.log;

import app.util3.AppContext;

/**
 * dp to pixels at the application's display density.
 */
public class DisplayUtil {

    public static int dpToPx(float dp) {
        return Math.round(dp * AppContext.getApplication().getResources().getDisplayMetrics().density);
    }
}
