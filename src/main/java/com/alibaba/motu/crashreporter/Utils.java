package com.alibaba.motu.crashreporter;

import android.os.Looper;

/**
 * Thread checks for the crash reporter and its callers.
 */
public class Utils {

    public static boolean isMainThread(Thread thread) {
        return thread != null && thread == Looper.getMainLooper().getThread();
    }
}
