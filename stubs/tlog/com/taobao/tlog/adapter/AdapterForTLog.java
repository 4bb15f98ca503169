// Stand-in for the TLog adapter (com.taobao.tlog.adapter.AdapterForTLog): forwards to TLog
// (android.util.Log) and reports the level set through TLogInitializer, per module if one was set.
package com.taobao.tlog.adapter;

import android.util.Log;

import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLog;
import com.taobao.tao.log.TLogInitializer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdapterForTLog {
    private static final Map<String, LogLevel> moduleLevels = new ConcurrentHashMap<>();

    public static String getLogLevel() {
        return TLogInitializer.getInstance().getLogLevel().name();
    }

    public static String getLogLevel(String module) {
        LogLevel level = module == null ? null : moduleLevels.get(module);
        return level == null ? getLogLevel() : level.name();
    }

    public static void setModuleLogLevel(String module, LogLevel level) {
        if (level == null) {
            moduleLevels.remove(module);
        } else {
            moduleLevels.put(module, level);
        }
    }

    public static void logv(String tag, String msg) {
        TLog.logv(tag, msg);
    }

    public static void logd(String tag, String msg) {
        TLog.logd(tag, msg);
    }

    public static void logi(String tag, String msg) {
        TLog.logi(tag, msg);
    }

    public static void logw(String tag, String msg) {
        TLog.logw(tag, msg);
    }

    public static void logw(String tag, String msg, Throwable tr) {
        TLog.logw(tag, msg + (tr == null ? "" : "\n" + Log.getStackTraceString(tr)));
    }

    public static void loge(String tag, String msg) {
        TLog.loge(tag, msg);
    }

    public static void loge(String tag, String msg, Throwable tr) {
        TLog.loge(null, tag, msg, tr);
    }
}
