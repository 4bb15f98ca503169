package com.taobao.message.container.common.custom.appfrm;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

/**
 * A Scheduler on a Handler's thread that runs work at once when it is already on that thread and
 * has no delay, and posts it otherwise.
 */
public class QuickHandlerScheduler extends Scheduler {

    public final Handler mHandler;

    public QuickHandlerScheduler(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public Worker createWorker() {
        return new QuickWorker(mHandler);
    }

    public static class QuickWorker extends Worker {
        public final Handler mHandler;
        public volatile boolean mDisposed;

        public QuickWorker(Handler handler) {
            this.mHandler = handler;
        }

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (mDisposed) {
                return Disposables.disposed();
            }
            if (delay <= 0 && Looper.myLooper() == mHandler.getLooper()) {
                run.run();
                return Disposables.disposed();
            }
            Runnable task = () -> {
                if (!mDisposed) {
                    run.run();
                }
            };
            mHandler.postDelayed(task, unit.toMillis(Math.max(delay, 0)));
            return Disposables.fromAction(() -> mHandler.removeCallbacks(task));
        }

        @Override
        public void dispose() {
            mDisposed = true;
            mHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public boolean isDisposed() {
            return mDisposed;
        }
    }
}
