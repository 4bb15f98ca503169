/*
 * Keeps four lazily created single-thread scheduled executors, one each for core work, GL work,
 * events and signalling, all held in static volatile fields. Each getter builds its executor on
 * first use behind a class-wide lock. The submit helpers catch and log any Throwable, so callers
 * never see a rejection. The core and event helpers also report when more than five tasks are
 * queued. Shutdown stops only the core and event executors and clears their fields, so the next
 * use builds fresh ones.
 */
package com.taobao.artc.utils;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class AThreadPool {

    public static final int POOL_WAIT_TIMES = 60;
    public static final String TAG = "AThreadPool";
    public static final String ARTC_CORE_THREAD = "tartc_core";
    public static final String ARTC_ACCS_THREAD = "tartc_accs";
    public static final String ARTC_EVENT_THREAD = "tartc_event";
    public static final String ARTC_SIGNAL_THREAD = "tartc_signal";

    /**
     * Volatile so that the double-checked creation in the getters never hands another thread a
     * reference to an executor that is only partly built.
     */
    public static volatile ScheduledThreadPoolExecutor coreExecutor;
    public static volatile ScheduledThreadPoolExecutor glExecutor;
    public static volatile ScheduledThreadPoolExecutor eventExecutor;
    public static volatile ScheduledThreadPoolExecutor signalExecutor;

    /**
     * Checks once without the lock and again inside it, so concurrent first callers create only
     * one executor; the pool size of 1 runs tasks one after another on one thread.
     */
    public static ScheduledThreadPoolExecutor getCoreExecutor() {
        if (coreExecutor == null) {
            synchronized (AThreadPool.class) {
                if (coreExecutor == null) {
                    coreExecutor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r, ARTC_CORE_THREAD);
                            thread.setPriority(Thread.MAX_PRIORITY);
                            return thread;
                        }
                    });
                }
            }
        }
        return coreExecutor;
    }

    public static ScheduledThreadPoolExecutor getGlExecutor() {
        if (glExecutor == null) {
            synchronized (AThreadPool.class) {
                if (glExecutor == null) {
                    glExecutor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r, "AGLthread");
                            thread.setPriority(Thread.MAX_PRIORITY);
                            return thread;
                        }
                    });
                }
            }
        }
        return glExecutor;
    }

    public static ScheduledThreadPoolExecutor getSignalExecutor() {
        if (signalExecutor == null) {
            synchronized (AThreadPool.class) {
                if (signalExecutor == null) {
                    signalExecutor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r, ARTC_SIGNAL_THREAD);
                            // Signal and event threads run at normal priority, while the core and
                            // GL threads run at maximum priority.
                            thread.setPriority(Thread.NORM_PRIORITY);
                            return thread;
                        }
                    });
                }
            }
        }
        return signalExecutor;
    }

    public static ScheduledThreadPoolExecutor getEventExecutor() {
        if (eventExecutor == null) {
            synchronized (AThreadPool.class) {
                if (eventExecutor == null) {
                    eventExecutor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r, ARTC_EVENT_THREAD);
                            thread.setPriority(Thread.NORM_PRIORITY);
                            return thread;
                        }
                    });
                }
            }
        }
        return eventExecutor;
    }

    /**
     * The delay is in seconds, so a delay of 2 runs the task about two seconds after scheduling.
     * The queue check fires once six or more tasks are waiting, and it logs and reports without
     * dropping anything.
     */
    public static void execute(Runnable command, long delay) {
        try {
            ScheduledThreadPoolExecutor scheduledThreadPool = getCoreExecutor();
            if (scheduledThreadPool.getQueue().size() > 5) {
                ArtcLog.d(TAG, "ARTC_CORE_THREAD ThreadQueueSize, size: " + scheduledThreadPool.getQueue().size());
                ArtcApiUT.commit("ARTC_CORE_THREAD ThreadQueueSize, size: " + scheduledThreadPool.getQueue().size());
            }
            scheduledThreadPool.schedule(command, delay, TimeUnit.SECONDS);
        } catch (Throwable b) {
            ArtcLog.e(TAG, "execute", b);
        }
    }

    /**
     * Runs the task with no delay and applies the same queue-size check as the core helper.
     */
    public static void executeEvt(Runnable command) {
        try {
            ScheduledThreadPoolExecutor eventThreadPool = getEventExecutor();
            if (eventThreadPool.getQueue().size() > 5) {
                ArtcLog.d(TAG, "ARTC_EVENT_THREAD ThreadQueueSize, size: " + eventThreadPool.getQueue().size());
                ArtcApiUT.commit("ARTC_EVENT_THREAD ThreadQueueSize, size: " + eventThreadPool.getQueue().size());
            }
            eventThreadPool.execute(command);
        } catch (Throwable b) {
            ArtcLog.e(TAG, "executeEvt", b);
        }
    }

    /**
     * GL and signal submissions skip the queue-size check and only log failures.
     */
    public static void executeGL(Runnable command) {
        try {
            ScheduledThreadPoolExecutor AGLthreadPOOL = getGlExecutor();
            AGLthreadPOOL.execute(command);
        } catch (Throwable b) {
            ArtcLog.e(TAG, "executeGL", b);
        }
    }

    public static void executeSig(Runnable command) {
        try {
            ScheduledThreadPoolExecutor signalThreadPool = getSignalExecutor();
            signalThreadPool.execute(command);
        } catch (Throwable b) {
            ArtcLog.e(TAG, "executeSig", b);
        }
    }

    /**
     * The core executor is stopped with shutdownNow, which drops queued tasks and interrupts the
     * running one. The event executor uses shutdown, which lets queued tasks finish. The GL and
     * signal executors keep running.
     */
    public static void shutdown(){
        try {
            if (coreExecutor != null) {
                coreExecutor.shutdownNow();
                coreExecutor = null;
            }
            if (eventExecutor != null) {
                eventExecutor.shutdown();
                eventExecutor = null;
            }
        } catch (Throwable b) {
            ArtcLog.e(TAG, "shutdown", b);
        }
    }
}
