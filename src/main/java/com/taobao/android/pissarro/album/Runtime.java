/*
 * Keeps the clip and capture bitmaps in static fields so separate screens can hand them over, and
 * recycles them without failing on null. recycleClip and recycleCaptrue free the pixels and then
 * clear the field, so later getters return null.
 */
package com.taobao.android.pissarro.album;

import android.graphics.Bitmap;

public class Runtime {

    public static Bitmap sClipBitmap;

    public static Bitmap sCaptureBitmap;

    public static Bitmap getClipBitmap() {
        return sClipBitmap;
    }

    public static void setClipBitmap(Bitmap bitmap) {
        sClipBitmap = bitmap;
    }

    public static Bitmap getCaptureBitmap() {
        return sCaptureBitmap;
    }

    public static void setCaptureBitmap(Bitmap bitmap) {
        sCaptureBitmap = bitmap;
    }

    /**
     * Treats null as already recycled, so callers cover both cases with one check and recycle
     * never calls into a null bitmap.
     */
    public static boolean isRecycled(Bitmap bitmap) {
        if(bitmap == null) {
            return true;
        }
        return bitmap.isRecycled();
    }

    public static void recycle(Bitmap bitmap) {
        if(isRecycled(bitmap)) {
            return;
        }

        bitmap.recycle();
    }

    public static void recycleClip() {
        recycle(sClipBitmap);
        sClipBitmap = null;
    }

    public static void recycleCaptrue() {
        recycle(sCaptureBitmap);
        sCaptureBitmap = null;
    }
}
