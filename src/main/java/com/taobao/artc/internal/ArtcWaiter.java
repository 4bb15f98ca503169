package com.taobao.artc.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets a caller wait, up to a timeout, for a signal that another thread gives under the same id.
 * A signal given before the wait is kept, so the wait then returns at once.
 */
public class ArtcWaiter {
    private final Map<Integer, Boolean> signaled = new HashMap<>();

    /** True when the signal came, false when the wait timed out. */
    public synchronized boolean waitfor(int id, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!Boolean.TRUE.equals(signaled.get(id))) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        signaled.remove(id);
        return true;
    }

    public synchronized void signal(int id) {
        signaled.put(id, true);
        notifyAll();
    }
}
