package com.taobao.message.uikit.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap helpers of the message UI kit.
 */
public class BitmapUtil {
    /**
     * The bitmap turned by degrees; the same bitmap when there is nothing to turn. The source is
     * recycled when a new one is made.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
