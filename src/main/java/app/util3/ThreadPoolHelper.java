/*
 * Owns one shared thread pool built in the static initializer. Tasks enter through execute2, which
 * submits them. While the volatile highPriority flag is set, the custom executor's execute wraps
 * each task in a PriorityAction that lowers the running worker's priority before the task runs.
 * Threads come from NamedThreadFactory with sequential names.
 */
package app.util3;

import android.os.Process;

import androidx.annotation.NonNull;

import com.alibaba.motu.crashreporter.Utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.functions.Action0;

public class ThreadPoolHelper {

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors this gives 8 core threads and at most 18. Tasks beyond the running threads
     * queue up to 20, and extra threads start only once the queue is full.
     */
    public static final int CORE_POOL_SIZE = CPU_COUNT * 2;
    public static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 10;
    /**
     * Declared before the static block; static initializers run in source order, so the queue
     * exists when the executor is built.
     */
    public static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(20);
    public static ThreadPoolExecutor executor;
    public static volatile boolean highPriority = false;

    public static boolean isHighPriority() {
        return highPriority;
    }

    public static void setHighPriority(boolean higherPriority) {
        ThreadPoolHelper.highPriority = higherPriority;
    }

    static {
        executor = new PriorityThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                60L, TimeUnit.SECONDS, workQueue, new NamedThreadFactory());
        // Idle core threads also exit after 60 seconds, so an idle pool can shrink to zero
        // threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public static void execute2(Runnable runnable) {
        // submit wraps the task in a Future and routes it through execute, so the priority
        // wrapping applies. An exception thrown by the task is held in the discarded Future
        // instead of reaching the worker.
        executor.submit(runnable);
    }

    public static ThreadPoolExecutor getExecutor(){
        return executor;
    }

    public static class NamedThreadFactory implements ThreadFactory {
        /**
         * Static, so numbering continues across every factory instance.
         */
        public static final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            return new Thread(runnable, "lst-init-engine #" + threadNumber.getAndIncrement());
        }
    }

    public static class PriorityThreadPoolExecutor extends ThreadPoolExecutor{

        public PriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        }

        @Override
        public void execute(Runnable runnable) {
            if (isHighPriority()) {
                // The worker that runs the task drops to background priority; the thread that
                // submits it keeps its own.
                PriorityAction action = new PriorityAction(null);
                action.runnable = runnable;
                runnable = action;
            }
            super.execute(runnable);
        }
    }

    public static class PriorityAction implements Action0, Runnable{

        public Action0 action;
        public Runnable runnable;

        public PriorityAction(Action0 action) {
            this.action = action;
        }


        @Override
        public void call() {
            // The main thread keeps its priority; any other thread drops to background before the
            // action runs.
            if (!Utils.isMainThread(Thread.currentThread())) {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            }
            action.call();
        }

        @Override
        public void run() {
            if (!Utils.isMainThread(Thread.currentThread())) {
                // setThreadPriority changes the current worker thread, and nothing here restores
                // it, so later tasks on that worker keep background priority.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            }
            // runnable is set by PriorityThreadPoolExecutor when it wraps a task.
            runnable.run();
        }
    }
}
