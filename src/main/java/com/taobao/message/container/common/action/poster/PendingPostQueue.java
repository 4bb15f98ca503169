package com.taobao.message.container.common.action.poster;

/**
 * First-in first-out queue of pending posts.
 */
final class PendingPostQueue {
    private PendingPost head;
    private PendingPost tail;

    synchronized void enqueue(PendingPost post) {
        if (tail != null) {
            tail.next = post;
            tail = post;
        } else {
            head = tail = post;
        }
        notifyAll();
    }

    synchronized PendingPost poll() {
        PendingPost post = head;
        if (head != null) {
            head = head.next;
            if (head == null) {
                tail = null;
            }
        }
        return post;
    }

    synchronized PendingPost poll(int maxMillisToWait) throws InterruptedException {
        if (head == null) {
            wait(maxMillisToWait);
        }
        return poll();
    }
}
