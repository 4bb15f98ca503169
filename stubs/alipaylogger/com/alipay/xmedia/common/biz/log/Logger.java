package com.alipay.xmedia.common.biz.log;

/**
 * Stand-in for the xMedia common logger (com.alipay.xmedia.common.biz.log.Logger): writes to the
 * Android log.
 */
public class Logger {
    public static void I(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void E(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
