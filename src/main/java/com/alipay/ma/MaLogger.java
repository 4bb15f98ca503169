package com.alipay.ma;

import android.util.Log;

/**
 * Logger of the code decoder, to android.util.Log.
 */
public class MaLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
