/*
 * Stand-in for the Alibaba member (UCC) sign-in SDK's logger, com.ali.user.open.core.trace.SDKLogger.
 * Forwards to android.util.Log.
 */
package com.ali.user.open.core.trace;

import android.util.Log;

public class SDKLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
