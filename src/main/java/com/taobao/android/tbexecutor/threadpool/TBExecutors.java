package com.taobao.android.tbexecutor.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Factory methods for the app's thread pools, made as TBThreadPoolExecutor so that the trimming
 * settings apply to them.
 */
public class TBExecutors {

    /** One thread, running tasks in the order they were given. */
    public static ExecutorService newSingleThreadExecutor(ThreadFactory factory) {
        return new TBThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), factory);
    }
}
