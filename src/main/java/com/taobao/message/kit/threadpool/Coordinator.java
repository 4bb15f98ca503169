package com.taobao.message.kit.threadpool;

import com.taobao.message.kit.util.MessageLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs background tasks on the kit's thread pool and tells the thread subscribers about each task.
 */
public class Coordinator {

    private static final String TAG = "Coordinator";
    private static final List<CoordinatorThreadSubscriber> sSubscribers = new CopyOnWriteArrayList<>();

    public static void addThreadSubscriber(CoordinatorThreadSubscriber subscriber) {
        if (subscriber != null && !sSubscribers.contains(subscriber)) {
            sSubscribers.add(subscriber);
        }
    }

    public static void doBackGroundTask(BaseRunnable runnable) {
        ThreadPoolManager.getInstance().doAsyncRun(runnable);
    }

    static void notifyRunnableInit(BaseRunnable runnable) {
        for (CoordinatorThreadSubscriber subscriber : sSubscribers) {
            try {
                subscriber.runnableInit(runnable);
            } catch (Throwable e) {
                MessageLog.e(TAG, "runnableInit", e);
            }
        }
    }

    static void notifyBeforeExecute(BaseRunnable runnable) {
        for (CoordinatorThreadSubscriber subscriber : sSubscribers) {
            try {
                subscriber.beforeExecute(runnable);
            } catch (Throwable e) {
                MessageLog.e(TAG, "beforeExecute", e);
            }
        }
    }
}
