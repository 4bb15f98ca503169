package com.taobao.message.kit.core;

import com.taobao.message.kit.threadpool.BaseRunnable;

/**
 * Decides where a task runs.
 */
public interface Scheduler {
    void run(BaseRunnable runnable);
}
