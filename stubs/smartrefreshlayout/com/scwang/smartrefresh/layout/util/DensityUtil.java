/*
 * Stand-in for SmartRefreshLayout's DensityUtil (com.scwang.smartrefresh.layout.util): dp to pixels
 * with the display's density.
 */
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {

    public float density = Resources.getSystem().getDisplayMetrics().density;

    public static int dp2px(float dp) {
        return (int) (0.5f + dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public int dip2px(float dp) {
        return (int) (0.5f + dp * density);
    }
}
