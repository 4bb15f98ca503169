/*
 * Runs posted work on one HandlerThread, creating or recreating that thread on demand before each
 * post. Work posted before the thread's Looper is ready waits in runnableBuffer and is moved onto
 * the new Handler in onLooperPrepared. That handover happens under the executor's monitor, so a
 * post cannot slip between the buffer check and the drain. Delayed work is wrapped in DelayTask,
 * which records a wall-clock due time and is also kept in messageQueue so remove can find the
 * wrapper for a given runnable.
 */
package com.alibaba.dingtalk.accs.connection;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

public class HandlerExecutor extends IOExecutor {

    public HandlerThread handlerThread;

    public Handler handler;

    /**
     * Set by doExit when no Handler exists yet, so a looper that becomes ready afterwards quits at
     * once instead of taking buffered work.
     */
    public boolean isQuite = false;

    /**
     * Holds plain runnables and DelayTask wrappers posted while handler is null; drained and
     * cleared once the looper is ready.
     */
    public List<Runnable> runnableBuffer;

    public PriorityBlockingQueue<DelayTask> messageQueue;

    public String executorName;
    public HandlerExecutor() {
        this("dt-accs-worker");
    }
    public HandlerExecutor(String name) {
        this.executorName = name;
        createHandler(name);
    }
    /**
     * Does nothing while the current thread is alive. Otherwise it quits the old thread, starts a
     * new one and clears handler, so posts go to the buffer until onLooperPrepared installs the
     * new Handler.
     */
    private synchronized void createHandler(String name) {
        if (handlerThread != null && handlerThread.isAlive()) {
            return;
        }

        try {
            if (handlerThread != null) {
                // quit the dead loop-thread before a new one is created
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    handlerThread.quitSafely();
                } else {
                    handlerThread.quit();
                }
            }
        } catch (Throwable throwable ) {
            throwable.printStackTrace();
        }

        this.handler = null;
        handlerThread = new HandlerThread(name) {
            @Override
            public void onLooperPrepared() {
                super.onLooperPrepared();
                synchronized (HandlerExecutor.this) {
                    if (isQuite) {
                        getLooper().quit();
                        return;
                    }
                    handler = new Handler(getLooper());
                    if (runnableBuffer == null) {
                        return;
                    }

                    for (Runnable r : runnableBuffer) {
                        if (r instanceof DelayTask) {
                            // Turns the wall-clock due time into uptime: a task due at wall time
                            // 1500, replayed when the wall clock reads 1200, is posted at current
                            // uptime plus 300. The wrapped runnable is the token, so remove can
                            // cancel it.
                            handler.postAtTime(r, ((DelayTask) r).task,
                                    SystemClock.uptimeMillis() + ((DelayTask) r).executeTime
                                            - System.currentTimeMillis());
                        } else {
                            handler.post(r);
                        }
                    }
                    runnableBuffer.clear();
                }
            }
        };
        handlerThread.start();
    }

    /**
     * Before the looper is ready there is nothing to quit, so the flag defers the quit to
     * onLooperPrepared.
     */
    @Override
    public void doExit() {
        synchronized (this) {
            if (handler != null) {
                handler.getLooper().quit();
            } else {
                isQuite = true;
            }
        }
    }

    @Override
    public void doPost(Runnable runnable) {
        createHandler(executorName);
        if (handler != null) {
            handler.post(runnable);
        } else {
            synchronized (this) {
                if (handler != null) {
                    handler.post(runnable);
                } else {
                    if (runnableBuffer == null) {
                        runnableBuffer = new ArrayList<>();
                    }

                    runnableBuffer.add(runnable);
                }
            }
        }
    }

    @Override
    public void doPostDelay(Runnable runnable, long delay) {
        createHandler(executorName);
        if (messageQueue == null) {
            synchronized (this) {
                if (messageQueue == null) {
                    messageQueue = new PriorityBlockingQueue<DelayTask>(10, new Comparator<DelayTask>() {
                        @Override
                        public int compare(DelayTask o1, DelayTask o2) {
                            return (int) (o1.executeTime - o2.executeTime);
                        }
                    });
                }
            }
        }
        // The wrapper is what runs, and the caller's runnable is the message token that remove
        // later matches.
        DelayTask task = new DelayTask(runnable, delay, runnable.getClass().getName());
        messageQueue.add(task);
        if (handler != null) {
            handler.postAtTime(task, runnable, SystemClock.uptimeMillis() + delay);
        } else {
            synchronized (this) {
                if (handler != null) {
                    handler.postAtTime(task, runnable, SystemClock.uptimeMillis() + delay);
                } else {
                    if (runnableBuffer == null) {
                        runnableBuffer = new ArrayList<>();
                    }

                    runnableBuffer.add(task);
                }
            }
        }
    }

    @Override
    public void doShutdown() {
        doExit();
    }

    /**
     * Drops the runnable's DelayTask wrappers from messageQueue and, before the looper is ready,
     * from the buffer. It then removes Handler messages that carry the runnable as token, or takes
     * a plainly buffered copy out of the buffer.
     */
    @Override
    public void remove(Runnable runnable) {
        if (messageQueue == null) {
            return;
        }
        try {
            Iterator<DelayTask> iterator = messageQueue.iterator();
            while (iterator.hasNext()) {
                DelayTask task = iterator.next();
                if (task.task == runnable) {
                    messageQueue.remove(task);
                    if (handler == null) {
                        if (runnableBuffer != null) {
                            synchronized (this) {
                                runnableBuffer.remove(task);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(runnable);
        } else {
            synchronized (this) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(runnable);
                } else {
                    if (runnableBuffer == null) {
                        runnableBuffer = new ArrayList<>();
                    }

                    runnableBuffer.remove(runnable);
                }
            }
        }
    }

    /**
     * Removes itself from messageQueue before running, since it is no longer pending. isExecuted
     * keeps the wrapped task from running twice if the wrapper is run again.
     */
    public class DelayTask implements Runnable {

        public long executeTime;

        public Runnable task;

        public boolean isExecuted = false;

        public String name;

        public DelayTask(Runnable task, long delay, String name) {
            // The due time is wall-clock, not uptime, which is why replay from the buffer
            // subtracts the current wall time.
            this.executeTime = System.currentTimeMillis() + delay;
            this.task = task;
            this.name = name;
        }

        public String name() {
            return name;
        }

        @Override
        public void run() {
            try {
                messageQueue.remove(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isExecuted) {
                return ;
            }
            isExecuted = true;
            if (task != null) {
                task.run();
            }
        }
    }
}
