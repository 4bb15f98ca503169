// Stand-in for the Weex SDK (com.taobao.weex.utils.WXViewUtils): converts between Weex's 750-wide
// page units and device pixels.
package com.taobao.weex.utils;

import android.content.res.Resources;

public class WXViewUtils {
    public static final int DEFAULT_WIDTH = 750;

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static float getRealPxByWidth(float pxValue) {
        return getRealPxByWidth(pxValue, DEFAULT_WIDTH);
    }

    public static float getRealPxByWidth(float pxValue, int viewPortWidth) {
        return pxValue * getScreenWidth() / viewPortWidth;
    }

    public static float getWebPxByWidth(float pxValue, int viewPortWidth) {
        return pxValue * viewPortWidth / getScreenWidth();
    }
}
