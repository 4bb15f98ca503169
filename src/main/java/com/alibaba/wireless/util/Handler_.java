package com.alibaba.wireless.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The one Handler on the main looper that code posts UI work to from any thread.
 */
public class Handler_ extends Handler {

    private static volatile Handler_ instance;

    private Handler_() {
        super(Looper.getMainLooper());
    }

    public static Handler_ getInstance() {
        if (instance == null) {
            synchronized (Handler_.class) {
                if (instance == null) {
                    instance = new Handler_();
                }
            }
        }
        return instance;
    }

    public static Handler_ getHandler() {
        return getInstance();
    }

    public static Handler_ getMainHandler() {
        return getInstance();
    }

    public static Handler_ mainHandler() {
        return getInstance();
    }
}
