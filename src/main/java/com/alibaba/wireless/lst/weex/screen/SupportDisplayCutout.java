package com.alibaba.wireless.lst.weex.screen;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;

/**
 * Notch (display cutout) lookups for pages that lay out under the status bar: whether the window
 * has a cutout and how tall it is at the top. A null window means the context's activity window.
 */
public class SupportDisplayCutout {

    public static DisplayCutout cutoutOf(Context context, Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        if (window == null && context instanceof Activity) {
            window = ((Activity) context).getWindow();
        }
        if (window == null) {
            return null;
        }
        WindowInsets insets = window.getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    public static boolean isCutoutScreen(Context context, Window window) {
        return cutoutOf(context, window) != null;
    }

    /** The cutout's height at the top of the screen in pixels, 0 without one. */
    public static int getCutoutHeight(Context context, Window window) {
        DisplayCutout cutout = cutoutOf(context, window);
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
