package com.taobao.android.upp.syncconfig.utils;

import com.taobao.statistic.TBS;
import com.taobao.tao.log.TLog;

/**
 * The UPP config sync's logs and its events (UT 19999 on the "UPP" page, event "upp_sync_debug").
 */
public class UppDebugUtils {
    public static final String MODULE = "UPP";

    public static void logD(String tag, String msg) {
        TLog.logd(MODULE, tag, msg);
    }

    public static void logE(String tag, String msg) {
        TLog.loge(MODULE, tag, msg);
    }

    public static void commitEvent(String event, String detail) {
        TBS.Ext.commitEvent(MODULE, 19999, "upp_sync_debug", event, detail);
    }
}
