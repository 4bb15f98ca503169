package com.taobao.android.pissarro.crop.util;

import android.graphics.BitmapFactory;

/**
 * Picture decoding helpers.
 */
public class BitmapLoadUtils {

    /**
     * The largest power of two that shrinks the picture in the options' bounds to at least the
     * requested width and height (1 when it is already small enough).
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
