/*
 * Reads the default display's size once when the class loads and tests whether a view's window
 * rectangle falls inside screen bands. All three checks use the same position lookup and require a
 * positive height. They differ only in how they bound the top and bottom of the view against
 * screen height. The Global context must be ready before this class is first used.
 */
package com.taobao.monitor.terminator.utils;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.taobao.monitor.terminator.common.Global;

public class ViewUtils {

    public static final String TAG = "ViewUtils";

    public static final int screenHeight;
    public static final int screenWidth;

    static {
        // Runs once per class load, so the stored size does not follow later rotations.
        WindowManager wm = (WindowManager) Global.instance().context().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
    }

    /**
     * rootView is not used; the result is the view's position in its own window as [x, y].
     */
    public static int[] getAbsLocationInWindow(View view, View rootView) {
        int[] viewLocationInWindow = new int[2];
        view.getLocationInWindow(viewLocationInWindow);

        return viewLocationInWindow;
    }

    public static boolean isInVisibleArea(View view, View rootView) {
        int[] viewLocationInWindow = getAbsLocationInWindow(view, rootView);
        int top = viewLocationInWindow[1];
        int bottom = viewLocationInWindow[1] + view.getHeight();
        int left = viewLocationInWindow[0];
        int right = viewLocationInWindow[0] + view.getWidth();

        // A view at y 1900 with height 200 on a 2000-high screen passes: top 1900 < 2000 and
        // bottom 2100 > 0.
        return top < screenHeight && bottom > 0 && right > 0 && left < screenWidth && bottom - top > 0;
    }

    public static boolean isInVisibleAreaAboveBottom(View view, View rootView) {
        int[] viewLocationInWindow = getAbsLocationInWindow(view, rootView);
        int top = viewLocationInWindow[1];
        int bottom = viewLocationInWindow[1] + view.getHeight();
        int left = viewLocationInWindow[0];
        int right = viewLocationInWindow[0] + view.getWidth();

        // The top must lie above 85% of the screen: on a 2000-high screen, top must be below 1700.
        return top < (screenHeight * 0.85f) && bottom > 0 && right > 0 && left < screenWidth && bottom - top > 0;
    }

    public static boolean isInVisibleAreaInCenter70(View view, View rootView) {
        int[] viewLocationInWindow = getAbsLocationInWindow(view, rootView);
        int top = viewLocationInWindow[1];
        int bottom = viewLocationInWindow[1] + view.getHeight();
        int left = viewLocationInWindow[0];
        int right = viewLocationInWindow[0] + view.getWidth();

        // On a 2000-high screen the view must start above 1700 and end below 300 from the top, so
        // it overlaps the middle 70% band.
        return top < (screenHeight * 0.85f)
                && bottom > (screenHeight * 0.15f)
                && right > 0
                && left < screenWidth
                && bottom - top > 0;
    }

}
