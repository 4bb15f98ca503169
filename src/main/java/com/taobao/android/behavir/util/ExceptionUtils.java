package com.taobao.android.behavir.util;

import com.taobao.android.behavix.safe.BehaviXMonitor;

/**
 * BehaviR's caught exceptions: logged and reported as a failed alarm of the caller's point.
 */
public class ExceptionUtils {

    public static void catchException(String tag, Throwable e) {
        BehaviXMonitor.recordThrowable(tag, "catchException", null, e);
    }
}
