package com.tmall.android.dai.internal.compute;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The compute manager's watcher thread: runs delayed and repeated work.
 */
public class MonitorThread {

    private final Handler handler;

    public MonitorThread() {
        HandlerThread thread = new HandlerThread("walle_monitor");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void executeTaskDelay(Runnable runnable, int delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void executeRepeatTask(final Runnable runnable, final int intervalMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } finally {
                    handler.postDelayed(this, intervalMillis);
                }
            }
        }, intervalMillis);
    }
}
