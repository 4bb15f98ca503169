package com.alipay.mobile.verifyidentity.utils.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the verify-identity SDK's AsyncTaskExecutor: runs a named task on a background thread.
 */
public class AsyncTaskExecutor {

    private static final AsyncTaskExecutor INSTANCE = new AsyncTaskExecutor();

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "VerifyIdentityAsync");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static AsyncTaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(final Runnable task, final String name) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName(name);
                task.run();
            }
        });
    }
}
