package com.taobao.message.kit.util;

import android.os.Build;

/**
 * Small helpers of the message kit.
 */
public class AmpUtil {

    /**
     * True from Android 10 (Q) on, where MediaStore no longer serves file paths and thumbnails.
     */
    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
