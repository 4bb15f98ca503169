// Stand-in for the TLog logging SDK (com.taobao.tao.log.TLog): forwards to android.util.Log, with the
// module in the tag, filtered by the level set through TLogInitializer.
package com.taobao.tao.log;

import android.util.Log;

public class TLog {
    private static String tag(String module, String tag) {
        return module == null || module.isEmpty() ? String.valueOf(tag) : module + "." + tag;
    }

    private static boolean on(LogLevel level) {
        return TLogInitializer.getInstance().getLogLevel().allows(level);
    }

    public static void logv(String tag, String msg) {
        logv(null, tag, msg);
    }

    public static void logv(String module, String tag, String msg) {
        if (on(LogLevel.V)) Log.v(tag(module, tag), String.valueOf(msg));
    }

    public static void logd(String tag, String msg) {
        logd(null, tag, msg);
    }

    public static void logd(String module, String tag, String msg) {
        if (on(LogLevel.D)) Log.d(tag(module, tag), String.valueOf(msg));
    }

    public static void logi(String tag, String msg) {
        logi(null, tag, msg);
    }

    public static void logi(String module, String tag, String msg) {
        if (on(LogLevel.I)) Log.i(tag(module, tag), String.valueOf(msg));
    }

    public static void logw(String tag, String msg) {
        logw(null, tag, msg);
    }

    public static void logw(String module, String tag, String msg) {
        if (on(LogLevel.W)) Log.w(tag(module, tag), String.valueOf(msg));
    }

    public static void loge(String tag, String msg) {
        loge(null, tag, msg);
    }

    public static void loge(String tag, String msg, Throwable tr) {
        loge(null, tag, msg, tr);
    }

    public static void loge(String module, String tag, String msg) {
        if (on(LogLevel.E)) Log.e(tag(module, tag), String.valueOf(msg));
    }

    public static void loge(String module, String tag, String msg, Throwable tr) {
        if (on(LogLevel.E)) Log.e(tag(module, tag), String.valueOf(msg), tr);
    }
}
