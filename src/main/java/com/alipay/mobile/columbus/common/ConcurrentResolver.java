package com.alipay.mobile.columbus.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the survey service's background work. The type picks the queue: each type has its own
 * thread, so work of one type runs in order and types don't hold each other up.
 */
public class ConcurrentResolver {
    public static final String TAG = "ConcurrentResolver";
    public static final ExecutorService[] EXECUTORS = new ExecutorService[8];

    public static void execute(int type, Runnable runnable) {
        if (runnable == null) {
            return;
        }
        int index = type < 0 || type >= EXECUTORS.length ? 0 : type;
        ExecutorService executor;
        synchronized (EXECUTORS) {
            if (EXECUTORS[index] == null) {
                EXECUTORS[index] = Executors.newSingleThreadExecutor();
            }
            executor = EXECUTORS[index];
        }
        executor.execute(runnable);
    }
}
