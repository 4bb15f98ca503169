package app.ui.compat;

import android.view.View;

/**
 * Places a view at once, without an animation.
 */
public class ViewPositionUtil {

    /** Moves the view so that its left edge is at x pixels in its parent. */
    public static void setX(View view, float x) {
        if (view != null) {
            view.setX(x);
        }
    }
}
