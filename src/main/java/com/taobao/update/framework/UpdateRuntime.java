package com.taobao.update.framework;

import android.app.Application;

import com.taobao.update.Config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide state of the update SDK: the process name, the application and config it was started
 * with, and the single worker thread its jobs run on.
 */
public class UpdateRuntime {
    public static String processName;
    public static Application sContext;
    public static Config sConfig;
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "update-sdk");
        thread.setDaemon(true);
        return thread;
    });

    public static void init(Application application, Config config) {
        sContext = application;
        sConfig = config;
    }

    public static Application getContext() {
        return sContext;
    }

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
