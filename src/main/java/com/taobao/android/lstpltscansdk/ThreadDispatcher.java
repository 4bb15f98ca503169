/*
 * Pairs one dedicated HandlerThread worker with the main looper so callers can post RunnableEx
 * work to either side, each runnable tagged with a caller-supplied name first. CallbackTask runs
 * onBackground on the worker, then posts onSucc, or onFailed from onError, back to main through
 * its owning dispatcher. Static methods share one process-wide main Handler, while instance
 * methods use a per-dispatcher Handler whose queue clearMain empties without touching other posts.
 * clearAndDestroy drops pending work before stopping; destroyAfterFinish lets queued work drain.
 */
package com.taobao.android.lstpltscansdk;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.Nullable;

public class ThreadDispatcher {
    public static final String LOG_TAG = "ThreadDispatcher";

    public final static Handler sMainHandler = new Handler(Looper.getMainLooper());
    public final Handler mMainHandler;
    public final HandlerThread mWorkThread;
    public final Handler mWorkHandler;

    public ThreadDispatcher(String name) {
        mMainHandler = new Handler(Looper.getMainLooper());
        mWorkThread = new HandlerThread(name);
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());
    }

    public abstract static class CallbackTask<OUTPUT> extends RunnableEx {
        public abstract OUTPUT onBackground();
        public abstract void onSucc(OUTPUT output);
        public abstract void onFailed(Throwable error);
        /**
         * Set only by callbackRun, which must run before the task executes, since runSafe and
         * onError both post through it.
         */
        public ThreadDispatcher mDispatcher;

        private void setDispatcher(ThreadDispatcher dispatcher) {
            mDispatcher = dispatcher;
        }

        @Override
        public void onError(final Throwable throwable) {
            LogUtil.df(LOG_TAG, "Task error, from[%s]", getTag());
            mDispatcher.runInMain(getTag(), new RunnableEx() {
                @Override
                public void runSafe() {
                    CallbackTask.this.onFailed(throwable);
                }
            });
        }

        @Override
        public final void runSafe() {
            LogUtil.df(LOG_TAG, "Task run, from[%s]", getTag());
            final OUTPUT result = onBackground();
            mDispatcher.runInMain(getTag(), new RunnableEx() {
                @Override
                public void runSafe() {
                    CallbackTask.this.onSucc(result);
                }
            });
        }
    }


    public void callbackRun(String from, CallbackTask<?> task) {
        task.setDispatcher(this);
        task.setTag(from);
        mWorkHandler.post(task);
    }

    // ui thread
    public void runInMain(String from, RunnableEx runnableEx) {
        runnableEx.setTag(from);
        mMainHandler.post(runnableEx);
    }

    public void runInMainDelayed(String from, RunnableEx runnableEx, long delay) {
        runnableEx.setTag(from);
        mMainHandler.postDelayed(runnableEx, delay);
    }

    public void clearMain() {
        mMainHandler.removeCallbacksAndMessages(null);
    }

    public static void runInUiThread(String from, RunnableEx runnableEx) {
        runnableEx.setTag(from);
        sMainHandler.post(runnableEx);
    }

    public static void runInUiThreadDelayed(String from, RunnableEx runnableEx, long delay) {
        runnableEx.setTag(from);
        sMainHandler.postDelayed(runnableEx, delay);
    }

    /**
     * Removing the same instance first means repeated calls before it runs leave only one pending
     * post.
     */
    public static void runInUiThreadSingle(String from, RunnableEx runnableEx) {
        runnableEx.setTag(from);
        sMainHandler.removeCallbacks(runnableEx);
        sMainHandler.post(runnableEx);
    }

    public static void runInUiThreadSingleDelayed(String from, RunnableEx runnableEx, long delay) {
        runnableEx.setTag(from);
        sMainHandler.removeCallbacks(runnableEx);
        sMainHandler.postDelayed(runnableEx, delay);
    }

    public static void removeInUiThread(RunnableEx runnableEx) {
        sMainHandler.removeCallbacks(runnableEx);
    }

    private void stopInternal(@Nullable RunnableEx runnableEx) {
        if (runnableEx != null) {
            runnableEx.setTag("clearAndDestroy");
            mWorkHandler.post(runnableEx);
        }
        // quitSafely (API 18+) lets messages already due, including the optional final runnable,
        // run before the looper stops; older versions post quit() behind them to keep the same
        // order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mWorkThread.quitSafely();
        }
        else {
            mWorkHandler.post(new RunnableEx() {
                @Override
                public void runSafe() {
                    mWorkThread.quit();
                }
            });
        }
    }

    /**
     * Both queues are cleared before stopInternal, so only the given runnable, if any, runs on the
     * worker before it quits.
     */
    public void clearAndDestroy(@Nullable RunnableEx runnableEx) {
        clearMain();
        clearWork();
        stopInternal(runnableEx);
    }

    // other thread
    public void runInWork(String from, RunnableEx runnableEx) {
        runnableEx.setTag(from);
        mWorkHandler.post(runnableEx);
    }

    public void clearWork() {
        mWorkHandler.removeCallbacksAndMessages(null);
    }

    public void destroyAfterFinish(@Nullable RunnableEx runnableEx) {
        stopInternal(runnableEx);
    }
}
