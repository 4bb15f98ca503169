package com.taobao.message.kit.core;

import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;

/**
 * Runs tasks on the kit's shared background pool.
 */
public class DefalutScheduler implements Scheduler {
    @Override
    public void run(BaseRunnable runnable) {
        ThreadPoolManager.getInstance().doAsyncRun(runnable);
    }
}
