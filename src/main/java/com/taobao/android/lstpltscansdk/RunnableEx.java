package com.taobao.android.lstpltscansdk;

/**
 * A Runnable tagged with where it was posted from; a Throwable from runSafe goes to onError
 * instead of the thread.
 */
public abstract class RunnableEx implements Runnable {
    public String mTag;

    public void setTag(String tag) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }

    public abstract void runSafe();

    public void onError(Throwable throwable) {
        LogUtil.df("RunnableEx", "error from[%s]: %s", mTag, throwable);
    }

    @Override
    public final void run() {
        try {
            runSafe();
        } catch (Throwable t) {
            onError(t);
        }
    }
}
