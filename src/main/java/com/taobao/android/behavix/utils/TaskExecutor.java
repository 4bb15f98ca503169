package com.taobao.android.behavix.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * BehaviX's single background thread: tasks run in the order they come, delayed ones after their
 * delay.
 */
public class TaskExecutor {
    private static final TaskExecutor sInstance = new TaskExecutor();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "BehaviX");
        thread.setDaemon(true);
        return thread;
    });

    public static TaskExecutor getInstance() {
        return sInstance;
    }

    public void submit(Runnable runnable) {
        executor.execute(runnable);
    }

    /** Runs the runnable after the delay in ms; the tag names the work and may be null. */
    public void schedule(String tag, Runnable runnable, long delayMillis) {
        executor.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }
}
