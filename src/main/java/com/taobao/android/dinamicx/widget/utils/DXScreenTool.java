package com.taobao.android.dinamicx.widget.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Unit conversions for templates. "ap" units scale with the screen width against a 375-unit wide
 * design, "dip" units are Android density-independent pixels.
 */
public class DXScreenTool {

    private static final float DESIGN_WIDTH = 375f;

    private static DisplayMetrics metrics(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return res.getDisplayMetrics();
    }

    public static int ap2px(Context context, float value) {
        DisplayMetrics m = metrics(context);
        int width = Math.min(m.widthPixels, m.heightPixels);
        return Math.round(value * width / DESIGN_WIDTH);
    }

    public static int dip2px(Context context, float value) {
        return Math.round(value * metrics(context).density);
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }
}
