package d.c.f.e0.concurrent;

import android.app.Application;
import android.os.Process;
import android.util.TimingLogger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import initengine.task.StartupTask2;

/**
 * Runs the init engine's tasks with the Application. A plain executor runs serial tasks on the
 * calling (worker) thread and parallel tasks on a shared pool; a flagged executor hands every task
 * to one background thread of its own, in the order given, so the caller (often the main thread)
 * does not wait.
 */
public class StartupExecutor {

    private static ExecutorService sPool;

    public Application application;
    public TimingLogger timingLogger;
    public boolean flagged;
    private ExecutorService flaggedThread;

    public StartupExecutor(Application application, TimingLogger timingLogger) {
        this(application, timingLogger, false);
    }

    public StartupExecutor(Application application, TimingLogger timingLogger, boolean flagged) {
        this.application = application;
        this.timingLogger = timingLogger;
        this.flagged = flagged;
    }

    public void runTask(final StartupTask2 task) {
        if (flagged) {
            flaggedExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    runNow(task);
                }
            });
        } else {
            runNow(task);
        }
    }

    /**
     * The latch is counted down when the task is done, also when it threw.
     */
    public void runTaskWithLatch(final CountDownLatch latch, final StartupTask2 task) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    runNow(task);
                } finally {
                    latch.countDown();
                }
            }
        };
        if (flagged) {
            flaggedExecutor().execute(runnable);
        } else {
            pool().execute(runnable);
        }
    }

    private void runNow(StartupTask2 task) {
        task.startTask(application);
        if (timingLogger != null) {
            synchronized (timingLogger) {
                timingLogger.addSplit(task.getName());
            }
        }
    }

    private synchronized ExecutorService flaggedExecutor() {
        if (flaggedThread == null) {
            flaggedThread = Executors.newSingleThreadExecutor(factory("startup-flagged", Process.THREAD_PRIORITY_BACKGROUND));
        }
        return flaggedThread;
    }

    private static synchronized ExecutorService pool() {
        if (sPool == null) {
            int n = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
            sPool = Executors.newFixedThreadPool(n, factory("startup-pool", Process.THREAD_PRIORITY_DEFAULT));
        }
        return sPool;
    }

    private static ThreadFactory factory(final String name, final int priority) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable r) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Process.setThreadPriority(priority);
                        r.run();
                    }
                }, name);
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
