package com.ali.money.shield.mssdk.util;

import android.util.Log;

/**
 * Log of the security SDK over android.util.Log; debug lines only when debugging is on.
 */
public class LogUtil {

    private static boolean debug = false;

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void exception(Throwable e) {
        Log.e("MS-SDK", "exception", e);
    }
}
