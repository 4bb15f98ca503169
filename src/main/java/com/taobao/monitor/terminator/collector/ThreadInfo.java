/*
 * Holds a thread's id and name, set once at construction.
 */
package com.taobao.monitor.terminator.collector;

/**
 * 线程信息
 */
public class ThreadInfo {

    public final String mThreadName;

    public final int mTid;

    public ThreadInfo(int tid, String name) {
        this.mThreadName = name;
        this.mTid = tid;
    }

    public String getThreadName() {
        return mThreadName;
    }

    public int getTid() {
        return mTid;
    }
}
