package com.taobao.message.kit.lock;

/**
 * Lets a thread wait for an asynchronous result: tryWait() blocks until tryNotify() is called
 * (returns at once if it already was).
 */
public class AsyncToSyncLock {

    private boolean notified;

    public synchronized void tryWait() {
        while (!notified) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public synchronized void tryNotify() {
        notified = true;
        notifyAll();
    }
}
