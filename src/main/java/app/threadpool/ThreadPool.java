/*
 * Holds one process-wide executor, built when the class is first used, that runs NamedTask
 * instances; all callers share its static queue and sizes.
 */
package app.threadpool;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 */
public class ThreadPool {
    /**
     * 核心线程数
     */
    public static final int poolCoreSize = Runtime.getRuntime().availableProcessors() * 2;
    /**
     * 最大线程数
     */
    public static final int poolMaxSize = Runtime.getRuntime().availableProcessors() * 4;
    /**
     * 任务队列
     */
    public static LinkedBlockingDeque taskQueue = new LinkedBlockingDeque();
    /**
     * Sized from the CPU count: with 4 processors the core is 8 threads and the maximum 16.
     * Threads above the core exit after 60 idle seconds.
     */
    public static ThreadPoolExecutor executor = new ThreadPoolExecutor(poolCoreSize, poolMaxSize, 60, TimeUnit.SECONDS, taskQueue, new PoolThreadFactory());

    public static void execute(final NamedTask task) {
        executor.execute(task);
    }
}
