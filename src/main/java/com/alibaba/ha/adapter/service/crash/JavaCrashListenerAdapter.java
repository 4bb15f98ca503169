/*
 * Bridges the crash reporter's caught-crash callback to a JavaCrashListener, passing the thread
 * and throwable through unchanged and handing back the listener's map.
 */
package com.alibaba.ha.adapter.service.crash;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;

import java.util.Map;

public class JavaCrashListenerAdapter implements IUTCrashCaughtListener {
    public JavaCrashListener javaCrashListener = null;

    public JavaCrashListenerAdapter(JavaCrashListener javaCrashListener) {
        this.javaCrashListener = javaCrashListener;
    }

    @Override
    public Map<String, Object> onCrashCaught(Thread thread, Throwable throwable) {
        // With no listener set, the reporter receives null instead of extra crash data.
        if (javaCrashListener != null) {
            return javaCrashListener.onCrashCaught(thread, throwable);
        }
        return null;
    }
}
