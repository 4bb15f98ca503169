package com.taobao.taolive.sdk.utils;

import android.util.Log;

/** The live SDK's log; lines with a null tag or text are dropped. */
public class TaoLog {

    public static void Logi(String tag, String log) {
        if (tag != null && log != null) {
            Log.i(tag, log);
        }
    }

    public static void Logd(String tag, String log) {
        if (tag != null && log != null) {
            Log.d(tag, log);
        }
    }

    public static void Loge(String tag, String log) {
        if (tag != null && log != null) {
            Log.e(tag, log);
        }
    }
}
