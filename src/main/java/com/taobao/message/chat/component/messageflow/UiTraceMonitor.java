package com.taobao.message.chat.component.messageflow;

import com.taobao.message.kit.util.MessageLog;

/**
 * Traces the steps of the message flow's list updates in the log.
 */
public class UiTraceMonitor {

    public static final String TAG = "UiTraceMonitor";
    private static final UiTraceMonitor sInstance = new UiTraceMonitor();

    public static UiTraceMonitor getInstance() {
        return sInstance;
    }

    public void trace(String step) {
        MessageLog.d(TAG, step);
    }

    public void trace(String step, Object arg) {
        MessageLog.d(TAG, step + " " + arg);
    }
}
