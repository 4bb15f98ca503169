package com.taobao.android.pissarro.view.feature;

import android.graphics.Bitmap;

/**
 * A feature told when its host view is given a new picture.
 */
public interface BitmapCallback {

    void afterSetBitmap(Bitmap bitmap);
}
