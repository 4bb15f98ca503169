package com.alipay.android.phone.lst.as.tool;

import android.util.Log;

/**
 * Log of the scan tool; lines are written only while debugging is enabled.
 */
public class LogUtil {

    private static boolean debug = false;

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }
}
