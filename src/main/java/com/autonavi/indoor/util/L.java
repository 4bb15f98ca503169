package com.autonavi.indoor.util;

import android.util.Log;

/**
 * Debug log of the indoor location code.
 */
public class L {
    public static final String TAG = "indoor";

    public static void d(Throwable throwable) {
        Log.d(TAG, "", throwable);
    }
}
