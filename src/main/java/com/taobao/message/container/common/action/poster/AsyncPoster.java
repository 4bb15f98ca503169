package com.taobao.message.container.common.action.poster;

import com.taobao.message.container.common.action.ActionManager;
import com.taobao.message.container.common.action.ActionParam;
import com.taobao.message.container.common.action.support.Subscription;

/**
 * Runs each action on its own pool thread.
 */
public class AsyncPoster implements Runnable {
    private final PendingPostQueue queue = new PendingPostQueue();
    private final ActionManager actionManager;

    public AsyncPoster(ActionManager actionManager) {
        this.actionManager = actionManager;
    }

    public void enqueue(Subscription subscription, ActionParam param) {
        queue.enqueue(PendingPost.obtain(subscription, param));
        actionManager.getExecutorService().execute(this);
    }

    @Override
    public void run() {
        PendingPost pendingPost = queue.poll();
        if (pendingPost == null) {
            throw new IllegalStateException("No pending post available");
        }
        actionManager.invokeSubscriber(pendingPost);
        PendingPost.release(pendingPost);
    }
}
