package com.taobao.android.pissarro.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.external.BitmapSize;

/**
 * Picture sizes: the size pictures are given back in (the caller's, else the screen's), and the
 * size they are loaded in for showing (the screen's).
 */
public class BitmapSizeUtil {

    public static BitmapSize getSize(Context context) {
        BitmapSize size = Pissarro.instance().getConfig().getBitmapSize();
        if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
            return size;
        }
        return getLoadedBitmapSize(context);
    }

    public static BitmapSize getLoadedBitmapSize(Context context) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        return new BitmapSize(m.widthPixels, m.heightPixels);
    }
}
