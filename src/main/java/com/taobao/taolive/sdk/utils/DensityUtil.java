package com.taobao.taolive.sdk.utils;

import android.content.Context;

/**
 * Density-independent pixels to pixels, rounded to the nearest pixel.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }
}
