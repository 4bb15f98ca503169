/*
 * Runs timer tasks through a scheduler from a single lazily created instance and holds a
 * replaceable logger. execute records the scheduler it was given, so cancelAllTask cancels only on
 * the scheduler used most recently, which is the shared single-handler scheduler by default.
 */
package com.alibaba.easy.timer;

import com.alibaba.easy.timer.scheduler.SingleHandlerScheduler;
import com.alibaba.easy.timer.scheduler.TaskScheduler;

public class TimerManager {

    public static final TaskScheduler DEFAULT_SCHEDULER = new SingleHandlerScheduler();
    public static final Logger DEFAULT_LOGGER = new Logger() {
        @Override
        public void log(String message) {
            // do nothing
        }
    };
    public TaskScheduler scheduler;
    public Logger logger = DEFAULT_LOGGER;
    /**
     * A global switch that only execute reads; log itself writes whenever it is called, whatever
     * the switch.
     */
    public static boolean sLogEnable = false;
    public static TimerManager getInstance() {
        return SingletonHolder.sInstance;
    }

    public static void log(String msg) {
        getInstance().logger.log(msg);
    }

    public static boolean logEnable() {
        return sLogEnable;
    }

    public static void setLogEnable(boolean logEnable) {
        sLogEnable = logEnable;
    }

    public static void setLogger(Logger logger) {
        // Passing null restores the silent default logger instead of storing a null that log would
        // dereference.
        if (logger == null) {
            logger = DEFAULT_LOGGER;
        }
        getInstance().logger = logger;
    }

    public static class SingletonHolder {
          public static TimerManager sInstance = new TimerManager();
    }

    public void cancelAllTask() {
        if (scheduler != null) {
            scheduler.cancelAll();
        }
    }

    public void execute(final TimerTask task) {
        execute(task, DEFAULT_SCHEDULER);
    }

    public void execute(TimerTask task, TaskScheduler scheduler) {
        // The scheduler is checked before it is stored, so a null argument leaves the previously
        // recorded scheduler in place.
        if (scheduler == null) {
            throw new NullPointerException("Task Scheduler can not be null !");
        }
        this.scheduler = scheduler;
        if (sLogEnable) {
            log("the task started with id = " + task.getId() + " and delayMillis = " + task.getDelayMillis());
        }
        scheduler.start(task);
    }

    private TimerManager() {}

    public interface Logger {
        void log(String msg);
    }
}
