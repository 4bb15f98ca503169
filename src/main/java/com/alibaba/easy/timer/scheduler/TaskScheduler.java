package com.alibaba.easy.timer.scheduler;

import com.alibaba.easy.timer.TimerTask;

/**
 * Runs timer tasks after their delay, and can drop all that have not run yet.
 */
public interface TaskScheduler {
    void start(TimerTask task);

    void cancelAll();
}
