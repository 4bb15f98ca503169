package com.tmall.android.dai;

/**
 * Reports of the walle service runs.
 */
public class WalleReporter {

    /**
     * One step before or after a task's run: what it was and how long it took.
     */
    public static class WalleTaskBizPfInfo {
        public String desc;
        public double duration;
    }
}
