package com.alibaba.intl.usergrowth.uga.attr;

import java.util.concurrent.TimeUnit;

/**
 * Runs a task on its own daemon thread, first after initialDelay ms, then again cycleDelay ms
 * after each run ends, until shut down.
 */
public class TimerCycle {

    public final Runnable task;
    public final long initialDelay;
    public final long cycleDelay;
    public final CustomScheduledExecutor executor;

    public TimerCycle(Runnable task, long initialDelay, long cycleDelay, String name) {
        this.task = task;
        this.initialDelay = initialDelay;
        this.cycleDelay = cycleDelay;
        this.executor = new CustomScheduledExecutor(name, true, null);
    }

    public void start() {
        executor.scheduleWithFixedDelay(task, initialDelay, cycleDelay, TimeUnit.MILLISECONDS);
    }

    public void shutdownNow() {
        executor.shutdownNow();
    }
}
