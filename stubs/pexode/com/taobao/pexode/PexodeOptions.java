// Stand-in for the Pexode image decoder (com.taobao.pexode.PexodeOptions): the bitmap config decodes use.
package com.taobao.pexode;

import android.graphics.Bitmap;

public class PexodeOptions {
    /** The config bitmaps are decoded to when none is asked for. */
    public static final Bitmap.Config CONFIG = Bitmap.Config.ARGB_8888;
}
