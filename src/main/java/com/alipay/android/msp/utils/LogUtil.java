package com.alipay.android.msp.utils;

import android.util.Log;

/**
 * Logging of the cashier (msp) code: records go to the Android log at the level they name
 * (1 debug, 2 info, 4 warning, 8 and above error).
 */
public class LogUtil {
    private static final String TAG = "msp";

    public static void printExceptionStackTrace(Throwable t) {
        Log.e(TAG, "exception", t);
    }

    public static void printLog(String tag, String msg, int level) {
        log(level, tag, msg);
    }

    public static void record(int level, String tag, String msg) {
        log(level, tag, msg);
    }

    public static void record(int level, String tag, String method, String msg) {
        log(level, tag, method + ": " + msg);
    }

    private static void log(int level, String tag, String msg) {
        if (level >= 8) {
            Log.e(tag, msg);
        } else if (level >= 4) {
            Log.w(tag, msg);
        } else if (level >= 2) {
            Log.i(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }
}
