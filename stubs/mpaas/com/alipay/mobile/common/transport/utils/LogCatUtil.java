package com.alipay.mobile.common.transport.utils;

import android.util.Log;

/**
 * Stand-in for mPaaS's LogCatUtil: writes to logcat.
 */
public class LogCatUtil {
    public static void error(String tag, Throwable throwable) {
        Log.e(tag, "", throwable);
    }
}
