/*
 * Runs download tasks on a ThreadPoolExecutor whose threads are named with a rising counter, are
 * non-daemon and run at normal priority.
 */
package com.tmall.android.dai.internal.downloader;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloaderThreadExecutor {
    public ThreadPoolExecutor mExecutor;
    public final AtomicInteger threadNumber = new AtomicInteger(1);


    public DownloaderThreadExecutor() {
        // Because the LinkedBlockingQueue is unbounded, the pool never grows past its single core
        // thread, so tasks run one at a time. allowCoreThreadTimeOut lets that thread end after
        // 120000 ms idle.
        mExecutor = new ThreadPoolExecutor(1, 3,
                120000, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
        mExecutor.allowCoreThreadTimeOut(true);
        mExecutor.setThreadFactory(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "dai-downloader-thread-" + threadNumber.getAndIncrement());
                if (thread.isDaemon()) {
                    thread.setDaemon(false);
                }
                if (thread.getPriority() != Thread.NORM_PRIORITY) {
                    thread.setPriority(Thread.NORM_PRIORITY);
                }
                return thread;
            }
        });
    }


    /**
     * The async flag is not read; every task is queued the same way.
     */
    public void execute(Runnable task, boolean async) {
        if (mExecutor != null) {
            mExecutor.execute(task);
        }
    }

    public void postDelayed(Runnable r, long delayMillis) {

    }
}
