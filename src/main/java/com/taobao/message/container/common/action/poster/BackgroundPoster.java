package com.taobao.message.container.common.action.poster;

import com.taobao.message.container.common.action.ActionManager;
import com.taobao.message.container.common.action.ActionParam;
import com.taobao.message.container.common.action.support.Subscription;
import com.taobao.message.kit.util.MessageLog;

/**
 * Runs actions one after another on a single pool thread.
 */
public class BackgroundPoster implements Runnable {
    private final PendingPostQueue queue = new PendingPostQueue();
    private final ActionManager actionManager;
    private volatile boolean executorRunning;

    public BackgroundPoster(ActionManager actionManager) {
        this.actionManager = actionManager;
    }

    public void enqueue(Subscription subscription, ActionParam param) {
        PendingPost pendingPost = PendingPost.obtain(subscription, param);
        synchronized (this) {
            queue.enqueue(pendingPost);
            if (!executorRunning) {
                executorRunning = true;
                actionManager.getExecutorService().execute(this);
            }
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                PendingPost pendingPost = queue.poll(1000);
                if (pendingPost == null) {
                    synchronized (this) {
                        pendingPost = queue.poll();
                        if (pendingPost == null) {
                            executorRunning = false;
                            return;
                        }
                    }
                }
                actionManager.invokeSubscriber(pendingPost);
                PendingPost.release(pendingPost);
            }
        } catch (InterruptedException e) {
            MessageLog.w("BackgroundPoster", Thread.currentThread().getName() + " was interrupted");
        } finally {
            executorRunning = false;
        }
    }
}
