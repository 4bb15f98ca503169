// Stand-in for Taobao's tcommon library (com.taobao.tcommon.log.FLog), the log front of the Phenix
// image stack: writes to the Android log.
package com.taobao.tcommon.log;

import android.util.Log;

public class FLog {
    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
