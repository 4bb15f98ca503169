// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.utils.ScreenUtil): dip to pixels with the display density.
package com.ali.user.mobile.utils;

import android.content.Context;

public class ScreenUtil {
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
