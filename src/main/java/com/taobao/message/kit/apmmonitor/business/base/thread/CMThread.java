package com.taobao.message.kit.apmmonitor.business.base.thread;

import com.taobao.message.kit.apmmonitor.business.collector.CountCollector;
import com.taobao.message.kit.apmmonitor.business.data.CountMonitorData;

/**
 * Thread that reports its start under a caller-chosen count point (dimen).
 */
public class CMThread extends Thread {
    public String dimen;
    public volatile boolean collected = false;

    /**
     * @param runnable    The object to run.
     * @param threadName  The thread name.
     * @param threadPoint The thread point. Count usage.
     */
    public CMThread(Runnable runnable, String threadName, String threadPoint) {
        super(runnable, threadName);
        this.dimen = threadPoint;
    }

    /**
     * Monitor:
     * Count the number of each thread.
     */
    private void collect() {
        // Guards against counting the same thread twice if start() is called again.
        if (!collected) {
            collected = true;
            // Grouped by dimen, with the thread name as the data name.
            CountCollector.getInstance().collect(new CountMonitorData("MP_THREAD_CT", dimen, getName()));
        }
    }

    /**
     * Counts the thread before starting it.
     */
    @Override
    public synchronized void start() {
        // count this thread
        collect();
        // Counting precedes the real start; a failing start has still been counted.
        super.start();
    }
}
