package com.taobao.message.container.common.custom.appfrm;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

/**
 * A scheduler over a handler that runs work at once when it is already on the handler's thread
 * and nothing is delayed, and posts it to the handler otherwise.
 */
public class QuickHandlerScheduler extends Scheduler {

    public final Handler mHandler;

    public QuickHandlerScheduler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public Worker createWorker() {
        return new QuickWorker(mHandler);
    }

    public static class QuickWorker extends Worker {
        public final Handler mHandler;
        public volatile boolean mDisposed;

        public QuickWorker(Handler handler) {
            mHandler = handler;
        }

        @Override
        public Disposable schedule(final Runnable run, long delay, TimeUnit unit) {
            if (mDisposed) {
                return Disposables.disposed();
            }
            if (delay <= 0 && Looper.myLooper() == mHandler.getLooper()) {
                run.run();
                return Disposables.disposed();
            }
            final Runnable task = new Runnable() {
                @Override
                public void run() {
                    if (!mDisposed) {
                        run.run();
                    }
                }
            };
            mHandler.postDelayed(task, unit.toMillis(Math.max(0, delay)));
            return Disposables.fromRunnable(new Runnable() {
                @Override
                public void run() {
                    mHandler.removeCallbacks(task);
                }
            });
        }

        @Override
        public void dispose() {
            // Posted work checks the flag when it runs, so work of other workers on the same handler
            // stays.
            mDisposed = true;
        }

        @Override
        public boolean isDisposed() {
            return mDisposed;
        }
    }
}
