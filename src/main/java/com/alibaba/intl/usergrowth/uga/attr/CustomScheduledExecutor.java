/*
 * Wraps a single-thread ScheduledThreadPoolExecutor whose threads are low-priority daemons. Each
 * thread's name joins a fixed prefix, the default thread name and the caller's tag. Uncaught
 * thread errors and rejected tasks are logged instead of thrown. The constructor can optionally
 * let the one core thread expire when idle, and the other methods forward straight to the pool.
 */
package com.alibaba.intl.usergrowth.uga.attr;

import com.alibaba.intl.usergrowth.uga.logger.LoggerFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class CustomScheduledExecutor {
    public static final String THREAD_PREFIX = "UgaClient-";
    /**
     * Assigned once in the constructor; every forwarding method below acts on whatever pool this
     * field holds.
     */
    public ScheduledThreadPoolExecutor executor;

    /**
     * @param tag                    必须为非空
     * @param coreThreadsNeverTimeOut core线程是否永远不销毁
     * @param keepAliveSeconds        在coreThreadsNeverTimeOut为false的情况下生效,其值为非负数
     */
    public CustomScheduledExecutor(final String tag, boolean coreThreadsNeverTimeOut, Long keepAliveSeconds) {
        final String source = tag;
        // With a core size of 1, scheduled and submitted tasks run one after another on a single
        // thread.
        this.executor = new ScheduledThreadPoolExecutor(1,
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        // Starting from the JDK default factory means the name already carries
                        // pool and thread numbers, so tag "UgaAttr" gives names like
                        // "UgaClient-pool-1-thread-1-UgaAttr".
                        Thread t = Executors.defaultThreadFactory().newThread(r);
                        t.setPriority(Thread.MIN_PRIORITY);
                        t.setName(THREAD_PREFIX + t.getName() + "-" + source);
                        t.setDaemon(true);
                        t.setUncaughtExceptionHandler(
                                new Thread.UncaughtExceptionHandler() {

                                    @Override
                                    public void uncaughtException(Thread t, Throwable e) {
                                        // Only the thread name and the message are logged; the
                                        // stack trace is not.
                                        LoggerFactory.getLogger().error("Thread %s with error %s",
                                                t.getName(),
                                                e.getMessage());
                                    }
                                });
                        return t;
                    }
                },
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        // This handler does not throw, so a caller that submits after shutdownNow
                        // gets no exception and the task is dropped with only this warning.
                        LoggerFactory.getLogger().warn("Runnable rejected from " + source);
                    }
                });
        if (!coreThreadsNeverTimeOut) {
            // Order matters here. allowCoreThreadTimeOut(true) throws IllegalArgumentException
            // unless the keep-alive time is already above zero, so it is set first.
            // keepAliveSeconds must be non-null at this point because it is unboxed to long.
            executor.setKeepAliveTime(keepAliveSeconds, TimeUnit.SECONDS);
            this.executor.allowCoreThreadTimeOut(true);
        }
    }

    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        return executor.schedule(command, delay, unit);
    }

    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command,
                                                     long initialDelay,
                                                     long delay,
                                                     TimeUnit unit) {
        // The delay counts from the end of one run to the start of the next, so runs never
        // overlap.
        return executor.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }

    public void shutdownNow() {
        // Interrupts the running task and returns the queued ones; that list is discarded here.
        executor.shutdownNow();
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

}
