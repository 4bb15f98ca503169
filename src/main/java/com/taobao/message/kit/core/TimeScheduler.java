package com.taobao.message.kit.core;

import com.taobao.message.kit.threadpool.BaseRunnable;

/**
 * A Scheduler that can also run a task after a delay.
 */
public interface TimeScheduler extends Scheduler {
    void run(BaseRunnable runnable, long delayMillis);
}
