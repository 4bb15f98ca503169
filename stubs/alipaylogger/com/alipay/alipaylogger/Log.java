package com.alipay.alipaylogger;

/**
 * Stand-in for Alipay's logger (com.alipay.alipaylogger.Log): writes to the Android log.
 */
public class Log {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
