package com.taobao.message.container.common.action.poster;

import com.taobao.message.container.common.action.ActionParam;
import com.taobao.message.container.common.action.support.Subscription;

/**
 * An action waiting in a poster's queue; instances are pooled.
 */
public final class PendingPost {
    private static final java.util.List<PendingPost> sPool = new java.util.ArrayList<>();

    public Subscription subscription;
    public ActionParam param;
    public PendingPost next;

    private PendingPost(Subscription subscription, ActionParam param) {
        this.subscription = subscription;
        this.param = param;
    }

    public static PendingPost obtain(Subscription subscription, ActionParam param) {
        synchronized (sPool) {
            int size = sPool.size();
            if (size > 0) {
                PendingPost post = sPool.remove(size - 1);
                post.subscription = subscription;
                post.param = param;
                post.next = null;
                return post;
            }
        }
        return new PendingPost(subscription, param);
    }

    public static void release(PendingPost post) {
        post.subscription = null;
        post.param = null;
        post.next = null;
        synchronized (sPool) {
            if (sPool.size() < 1000) {
                sPool.add(post);
            }
        }
    }
}
