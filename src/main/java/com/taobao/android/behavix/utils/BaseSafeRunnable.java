package com.taobao.android.behavix.utils;

import com.taobao.android.behavix.safe.BehaviXMonitor;

/**
 * A named Runnable whose failures are reported to BehaviXMonitor instead of reaching the thread.
 */
public abstract class BaseSafeRunnable implements Runnable {
    public final String name;

    public BaseSafeRunnable(String name) {
        this.name = name;
    }

    public abstract void safeRun();

    @Override
    public final void run() {
        try {
            safeRun();
        } catch (Throwable e) {
            BehaviXMonitor.recordThrowable(name, null, null, e);
        }
    }
}
