package com.taobao.message.kit.threadpool;

/**
 * Watches BaseRunnables: runnableInit when one is created (on the creating thread), beforeExecute
 * just before it runs (on the running thread).
 */
public interface CoordinatorThreadSubscriber {
    void runnableInit(BaseRunnable runnable);

    void beforeExecute(BaseRunnable runnable);
}
