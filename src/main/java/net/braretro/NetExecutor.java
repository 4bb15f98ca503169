/*
 * Runs network tasks on one process-wide thread pool that is built in the static initializer and
 * shared through public static fields. Callers hand a Runnable to execute, which wraps it so the
 * pool thread first lowers its own Android priority to background and then runs the task. Core
 * threads may also time out, so an idle pool can shrink to no threads.
 */
package net.braretro;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NetExecutor {
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Clamps the core size to the range 2 to 4: with 8 CPUs min(7, 4) gives 4, and with 2 CPUs
     * min(1, 4) gives 1, which is raised to 2.
     */
    public static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
    /**
     * With 8 CPUs this is 8 * 2 + 1 = 17.
     */
    public static final int maxPoolSize = cpuCount * 2 + 1;

    public static final ThreadFactory threadFactory = new ThreadFactory() {
        public final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // The counter starts at 1 and is shared by every thread this factory makes, so names
            // run "lst-net #1", "lst-net #2" in creation order.
            return new Thread(r, "lst-net #" + threadCounter.getAndIncrement());
        }
    };

    public static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();

    public static final Executor executor;

    static {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 60, TimeUnit.SECONDS, workQueue, threadFactory);
        // Idle core threads end after the same 60-second keep-alive as extra threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        executor = threadPoolExecutor;
    }

    public static void execute(final Runnable task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The priority is set on each run because pool threads are reused and may be
                    // new.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                } catch (Exception e) {
                    // lowering the priority is best effort
                }
                task.run();
            }
        });
    }
}
