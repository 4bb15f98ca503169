package com.taobao.message.kit.apmmonitor.business.base.thread;

import android.os.Handler;
import android.os.HandlerThread;

import com.taobao.message.kit.apmmonitor.business.collector.CountCollector;
import com.taobao.message.kit.apmmonitor.business.data.CountMonitorData;

/**
 * Thread that reports its own start to CountCollector once, unless it is the monitor's own thread.
 */
public class CMHandlerThread extends HandlerThread {
    public Handler mHandler;
    public boolean isMonitorThread;
    /**
     * Volatile so a second start() sees that the thread was already counted; start() is
     * synchronized as well.
     */
    public volatile boolean collected = false;

    /**
     * Constructs a new CMHandlerThread whose start is counted.
     *
     * @param name The name of the new thread
     */
    public CMHandlerThread(String name) {
        super(name);
    }

    /**
     * Constructs a new CMHandlerThread with the specified priority.
     *
     * @param name     The name of the new thread
     * @param priority The priority of the new thread. Use priority constants from
     *                 {@link android.os.Process} or {@link Thread} constants.
     */
    public CMHandlerThread(String name, int priority) {
        super(name, priority);
    }

    /**
     * Constructs a new CMHandlerThread with the specified name and whether it is
     * the monitor's own thread, which is not counted.
     *
     * @param name            The name of the new thread
     * @param isMonitorThread true if this is the monitor's own thread
     */
    public CMHandlerThread(String name, boolean isMonitorThread) {
        super(name);
        // The collector's thread passes true here; counting it would post into the collector from
        // its own creation path.
        this.isMonitorThread = isMonitorThread;
    }

    /**
     * Monitor:
     * Count the number of each thread.
     */
    private void collect() {
        // Counting happens at most once per instance, even if start() is called again and fails.
        if (!isMonitorThread && !collected) {
            collected = true;
            // The thread name serves as both the dimension and the data name.
            CountCollector.getInstance().collect(new CountMonitorData("MP_HANDLE_THREAD_CT", this.getName(), this.getName()));
        }
    }

    /**
     * get Handler
     *
     * @return a handler bound to this thread's looper
     */
    public Handler getHandler() {
        // Lazily created and unsynchronized; getLooper() blocks until the thread has started, so
        // call this only after start().
        if (mHandler == null) {
            mHandler = new Handler(getLooper());
        }
        return mHandler;
    }

    /**
     * Counts the thread before starting it.
     */
    @Override
    public synchronized void start() {
        // count this thread
        collect();
        // Counted before super.start(), so a start that throws is still counted.
        super.start();
    }
}
