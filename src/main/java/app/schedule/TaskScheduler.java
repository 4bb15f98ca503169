/*
 * Supplies one shared scheduled thread pool for delayed and background work. Both the pool and the
 * TaskScheduler singleton are created lazily under the class lock.
 */
package app.schedule;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 线程总控
 */
public class TaskScheduler {
    public static TaskScheduler instance;
    public static ScheduledExecutorService executor;

    public static synchronized ScheduledExecutorService getExecutor() {
        if (executor == null) {
            // The pool has three core threads, and all of them carry the same name.
            executor = Executors.newScheduledThreadPool(3, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    return new Thread(runnable, "schedule_task_executor");
                }
            });
        }
        return executor;
    }


    public static synchronized TaskScheduler getInstance() {
        if (instance == null) {
            instance = new TaskScheduler();
        }

        return instance;
    }

    /**
     * @param future 需要取消的旧任务，可为null
     * @param runnable 预计执行的任务
     * @param delay 延迟毫秒数
     * @return 新调度的任务
     */
    public final ScheduledFuture schedule(ScheduledFuture future, Runnable runnable, long delay) {
        // A future that has already finished is left alone; a running one is interrupted.
        if (future != null && !(future.isDone())) { // 旧任务未完成时先取消
            future.cancel(true);
        }

        return getExecutor().schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    public void submit(Runnable runable) {
        try {
            // Errors from submitting, such as a rejection, are printed and not rethrown, so the
            // caller gets no signal that the task did not run.
            getExecutor().submit(runable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
