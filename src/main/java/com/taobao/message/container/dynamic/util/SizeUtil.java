package com.taobao.message.container.dynamic.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.taobao.message.kit.util.Env;

/**
 * Sizes of the screen, and page sizes given on a 750-unit-wide design converted to pixels. An
 * instance holds one converted size: pixels (or a LayoutParams constant) and, for a percentage,
 * the fraction of the parent.
 */
public class SizeUtil {

    public static final int DESIGN_WIDTH = 750;

    public int realSize = ViewGroup.LayoutParams.WRAP_CONTENT;
    public float percentSize;

    private static DisplayMetrics metrics() {
        Context context = Env.getApplication();
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * Pixels of {@code size} design units: the screen width is 750 units.
     */
    public static float getRealPxByWidth(int size) {
        return size * (float) getScreenWidth() / DESIGN_WIDTH;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
