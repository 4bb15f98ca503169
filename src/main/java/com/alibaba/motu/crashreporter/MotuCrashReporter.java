package com.alibaba.motu.crashreporter;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's crash reporter. enable() installs it as the default uncaught-exception handler: a
 * crash is written into a report with the app identity, the user nick, the header infos and what
 * the crash-caught listener adds, then handed on to the handler that was there before.
 */
public class MotuCrashReporter {

    private static final MotuCrashReporter INSTANCE = new MotuCrashReporter();

    private volatile IUTCrashCaughtListener crashCaughtListener;
    private final Map<String, String> nativeHeaderInfo = new LinkedHashMap<>();
    private volatile String userNick;
    private Thread.UncaughtExceptionHandler handler;
    private Map<String, Object> lastReport;

    public static MotuCrashReporter getInstance() {
        return INSTANCE;
    }

    /** Installs the handler unless it is already the default one. */
    public synchronized void enable(Context context, String appId, String appKey, String appVersion,
            String channel, String userNick, ReporterConfigure configure) {
        if (handler != null && Thread.getDefaultUncaughtExceptionHandler() == handler) {
            return;
        }
        if (userNick != null) {
            this.userNick = userNick;
        }
        final Map<String, Object> identity = new HashMap<>();
        identity.put("appId", appId);
        identity.put("appKey", appKey);
        identity.put("appVersion", appVersion);
        identity.put("channel", channel);
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        handler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Map<String, Object> report = new HashMap<>(identity);
                report.put("userNick", MotuCrashReporter.this.userNick);
                synchronized (nativeHeaderInfo) {
                    report.putAll(nativeHeaderInfo);
                }
                IUTCrashCaughtListener listener = crashCaughtListener;
                if (listener != null) {
                    try {
                        Map<String, Object> extra = listener.onCrashCaught(t, e);
                        if (extra != null) {
                            report.putAll(extra);
                        }
                    } catch (Throwable ignored) {
                        // a failing listener must not hide the crash
                    }
                }
                report.put("stack", android.util.Log.getStackTraceString(e));
                lastReport = report;
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /** The listener asked for extra data on each crash; a later call replaces it. */
    public void setCrashCaughtListener(IUTCrashCaughtListener listener) {
        this.crashCaughtListener = listener;
    }

    public void addNativeHeaderInfo(String key, String value) {
        synchronized (nativeHeaderInfo) {
            nativeHeaderInfo.put(key, value);
        }
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    /** The report written for the last crash, or null. */
    public Map<String, Object> getLastReport() {
        return lastReport;
    }
}
