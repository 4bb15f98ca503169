package com.tmall.android.dai.internal.util;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work of the SDK: a small pool, and a handler thread for delayed work whose kind
 * (the int type) replaces an earlier pending one of the same kind.
 */
public final class TaskExecutor {

    private static final ExecutorService pool = Executors.newFixedThreadPool(2);
    private static Handler delayedHandler;

    public static void executeBackground(Runnable runnable) {
        pool.execute(runnable);
    }

    private static synchronized Handler delayedHandler() {
        if (delayedHandler == null) {
            HandlerThread thread = new HandlerThread("DAI-delayed");
            thread.start();
            delayedHandler = new Handler(thread.getLooper());
        }
        return delayedHandler;
    }

    /**
     * @param delayMillis milliseconds
     */
    public static void executeBackgroundDelayed(Runnable runnable, long delayMillis) {
        delayedHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * @param delay seconds
     */
    public static synchronized void executeBackgroundDelayed(int type, Runnable runnable, int delay) {
        delayedHandler().removeMessages(type);
        android.os.Message message = android.os.Message.obtain(delayedHandler, runnable);
        message.what = type;
        delayedHandler.sendMessageDelayed(message, delay * 1000L);
    }
}
