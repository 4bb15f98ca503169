package com.taobao.android.dinamic.property;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Stand-in for Dinamic's size conversions (com.taobao.android.dinamic). Template sizes are "ap"
 * by default (scaled to the screen width against a 375-unit design) or "np" (dp) with that
 * suffix.
 */
public class ScreenTool {

    private static DisplayMetrics metrics(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return res.getDisplayMetrics();
    }

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * metrics(context).density);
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

    /** Pixels of an "ap" or "np" size given as number or text; the default when it does not parse. */
    public static int getPx(Context context, Object value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        String s = String.valueOf(value).trim().toLowerCase();
        try {
            if (s.endsWith("np")) {
                return dip2px(context, Float.parseFloat(s.substring(0, s.length() - 2)));
            }
            if (s.endsWith("ap")) {
                s = s.substring(0, s.length() - 2);
            }
            DisplayMetrics m = metrics(context);
            return Math.round(Float.parseFloat(s) * Math.min(m.widthPixels, m.heightPixels) / 375f);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
