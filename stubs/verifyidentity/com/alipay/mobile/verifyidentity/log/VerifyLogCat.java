package com.alipay.mobile.verifyidentity.log;

import android.util.Log;

/**
 * Stand-in for the verify-identity SDK's VerifyLogCat: its log lines go to android.util.Log.
 */
public class VerifyLogCat {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void printStackTraceAndMore(Throwable t) {
        Log.e("VerifyIdentity", "exception", t);
    }
}
