package com.taobao.taolive.qa.millionbaby.utils;

import android.content.Context;

public class DensityUtils {

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
