/*
 * Lazily starts one background HandlerThread named "Questionnaire" and runs tasks on it.
 */
package com.alipay.mobile.columbus;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ColumbusWorkThread {
    /**
     * volatile lets the double-checked locking in getHandler publish the Handler safely across
     * threads.
     */
    public static volatile Handler sHandler;


    public static Handler getHandler() {
        if (sHandler == null) {
            synchronized (ColumbusWorkThread.class) {
                if (sHandler == null) {
                    HandlerThread handlerThread = new HandlerThread("Questionnaire");
                    handlerThread.start();

                    sHandler = new Handler(handlerThread.getLooper());
                }
            }
        }

        return sHandler;
    }

    public static void runTask(Runnable task) {
        // Already on the worker thread, the task runs at once, ahead of tasks still queued; from
        // any other thread it is posted to the end of the queue.
        if (Looper.myLooper() == getHandler().getLooper()) {
            task.run();
        } else {
            getHandler().post(task);
        }
    }
}
