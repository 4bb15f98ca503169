/*
 * Holds one process-wide environment in static fields; concrete subclasses supply identity,
 * network type, thresholds, display choice and log-file handling.
 */
package com.alibaba.android.blockcanary;

import android.content.Context;

import java.io.File;

public abstract class MonitorEnv {
    public static Context sAppContext;

    public static MonitorEnv sInstance;

    /**
     * Throws rather than returning null, so init must run before any call; a later init replaces
     * both fields.
     */
    public static MonitorEnv get() {
        if (null == sInstance) {
            throw new RuntimeException("MonitorEnv not init");
        }
        return sInstance;
    }

    public static void init(Context context, MonitorEnv env) {
        sAppContext = context;
        sInstance = env;
    }

    public MonitorEnv() {
    }

    /**
     * Returns the static context, shared by every instance and null before init.
     */
    public Context getContext() {
        return sAppContext;
    }

    public abstract String getUid();
    public abstract String getNetworkType();
    public abstract int getConfigDuration();
    public abstract int getConfigBlockThreshold();
    public abstract boolean isNeedDisplay();
    public abstract void uploadLogFile(File log);
    public abstract String getLogPath();
    public abstract boolean zipLogFile(File[] files, File zipFile);
    public abstract String getQualifier();
}
