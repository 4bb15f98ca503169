package app.base.framework.view.display;

import android.view.View;

/**
 * Sizes measured against the screen.
 */
public class DimensionUtils {

    /**
     * How far the view's bottom edge is from the top of the screen.
     */
    public static int getViewHeight(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        return location[1] + anchor.getHeight();
    }
}
