/*
 * Abstract base for executors that run Task objects and plain runnables, with subclasses doing the
 * actual posting, delayed posting, removal and exit. post and postAndExit schedule a task once,
 * while loop keeps reposting a wrapper until the task is stopped. shutdown sets the flag and quits
 * the loopers of handlers listed in singleThreadLoopTasks, then calls doShutdown.
 */
package com.alibaba.dingtalk.accs.connection;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class IOExecutor {

    public static final String TAG = "IOExecutor";

    public volatile boolean shutdown = false;

    public List<Handler> singleThreadLoopTasks = new ArrayList<Handler>();

    /**
     * Used only by loop: a stopped task is skipped, and an Exception from the task is logged with
     * its name instead of propagating, so looping continues after a failed run.
     */
    private void execute(Task task) {
        if (task.stop) {
            return;
        }
        try {
            task.run();
        } catch (Exception e) {
            String name = task.name;
            String msg = "[IO] " + name + " error";
            Log.e(TAG, msg, e);
        }
    }

    public abstract void doExit();

    public abstract void doPost(Runnable runnable);

    public abstract void doPostDelay(Runnable runnable, long millis);

    public abstract void doShutdown();

    public abstract void remove(Runnable runnable);

    public boolean isShutdown() {
        return shutdown;
    }

    public void loop(final Task task) {
        if (task == null) {
            return;
        }

        // A repeating task waits firstDelay before the first run and delay between runs. With
        // firstDelay 0 the first run is posted immediately and later runs still wait delay,
        // until stop() is called.
        if (task.firstDelay > 0) {
            doPostDelay(new Runnable() {
                @Override
                public void run() {
                    execute(task);
                    if (!task.isStop()) {
                        // this is the anonymous wrapper, so the same wrapper object is reposted
                        // after each run.
                        doPostDelay(this, task.delay);
                    }
                }
            }, task.firstDelay);
        } else {
            doPost((new Runnable() {
                @Override
                public void run() {
                    execute(task);
                    if (!task.isStop()) {
                        doPostDelay(this, task.delay);
                    }
                }
            }));
        }
    }

    /**
     * The task is posted directly rather than through execute, so its stop flag is not checked and
     * its exceptions are not caught here.
     */
    public void post(final Task task) {
        if (task == null) {
            return;
        }

        if (task.delay > 0) {
            doPostDelay(task, task.delay);
        } else {
            doPost(task);
        }
    }

    /**
     * With a positive delay the executor exits after the task returns; if the task throws, the
     * error is swallowed and doExit is skipped. With no delay the task is only posted and no exit
     * follows.
     */
    public void postAndExit(final Task task) {
        if (task == null) {
            return;
        }

        if (task.delay > 0) {
            doPostDelay(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                        doExit();
                    } catch (Throwable e) {
                    }
                }
            }, task.delay);
        } else {
            doPost(task);
        }
    }

    public void shutdown() {
        shutdown = true;
        for (Handler handler : singleThreadLoopTasks) {
            handler.getLooper().quit();
        }
        doShutdown();
    }

    public static abstract class Task implements Runnable {

        public String name;

        public long delay;

        public long firstDelay;

        public boolean stop = false;

        public Task(String n) {
            name = n;
        }

        /**
         * Uses one value for both first delay and interval, so Task(n, 1000) in loop first runs
         * after 1000 ms, then every 1000 ms.
         */
        public Task(String n, long delay) {
            this(n, delay, delay);
        }

        public Task(String n, long d, long fd) {
            name = n;
            delay = d;
            firstDelay = fd;
        }

        public long getDelay() {
            return delay;
        }

        public boolean isStop() {
            return stop;
        }

        public void setDelay(long delay) {
            this.delay = delay;
        }

        public void stop() {
            stop = true;
        }

        @Override
        public String toString() {
            return "Task{" +
                    "name='" + name + '\'' +
                    ", delay=" + delay +
                    ", stop=" + stop +
                    '}';
        }
    }
}
