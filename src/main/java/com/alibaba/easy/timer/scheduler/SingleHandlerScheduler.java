package com.alibaba.easy.timer.scheduler;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.easy.timer.TimerManager;
import com.alibaba.easy.timer.TimerTask;

/**
 * Runs every task on one Handler of the main thread, after the task's delay; its runnable gets
 * the task's extras. cancelAll drops the tasks still waiting.
 */
public class SingleHandlerScheduler implements TaskScheduler {
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void start(final TimerTask task) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TimerManager.logEnable()) {
                    TimerManager.log("the task run with id = " + task.getId());
                }
                task.getTaskRunnable().run(task.getExtras());
            }
        }, task.getDelayMillis());
    }

    @Override
    public void cancelAll() {
        handler.removeCallbacksAndMessages(null);
    }
}
