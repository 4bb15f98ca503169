package com.taobao.message.zhouyi.mvvm.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background threads the zhouyi models load their data on.
 */
public class AliThreadPool {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /** Starts the task on a background thread now. */
    public static void runNow(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
