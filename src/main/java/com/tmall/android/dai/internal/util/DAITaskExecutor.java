package com.tmall.android.dai.internal.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Single worker for model file and resource updates.
 */
public class DAITaskExecutor {

    private static final DAITaskExecutor instance = new DAITaskExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static DAITaskExecutor getInstance() {
        return instance;
    }

    public Future<?> submit(Runnable runnable) {
        return executor.submit(runnable);
    }
}
