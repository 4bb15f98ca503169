// Stand-in for the Phenix image library (com.taobao.phenix.bitmap): changes a loaded bitmap (crop, rotate...) before it is shown; the supplier gives a bitmap
// to draw into.
package com.taobao.phenix.bitmap;

import android.graphics.Bitmap;

public interface BitmapProcessor {
    interface BitmapSupplier {
        Bitmap get(int width, int height, Bitmap.Config config);
    }

    String getId();

    Bitmap process(String url, BitmapSupplier supplier, Bitmap source);
}
