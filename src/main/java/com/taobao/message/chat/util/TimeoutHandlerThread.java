/*
 * A handler thread that can quit itself after a stretch with no posted tasks. Each post or
 * postDelay pushes a tick into a PublishSubject. A timeout on that subject errors when no tick
 * arrives within the alive time. The error handler then quits the thread, unless its handler still
 * holds messages with what 0 (the code posted Runnables carry), in which case it rearms the
 * timeout. The inner Handler is built on first post from the thread's Looper, so posting before
 * start fails and returns false. Both quit paths dispose the timeout subscription.
 */
package com.taobao.message.chat.util;

import android.os.Build;
import android.os.Handler;

import com.taobao.message.kit.apmmonitor.business.base.thread.CMHandlerThread;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

/**
 * Handler thread with timeout
 */
public class TimeoutHandlerThread extends CMHandlerThread {

    public Handler mInnerHandler;
    public long mAliveTime;
    public static final long DEFAULT_ALIVE_TIME = 60 * 1000;
    public boolean mAliveFlag;
    public PublishSubject<Integer> mSubject = PublishSubject.create();
    public Disposable mDisposable;


    public TimeoutHandlerThread(String name, long time) {
        super(name);
        //time大于0时启用保活，最小保活时间为DEFAULT_ALIVE_TIME
        if (time > 0) {
            // Alive times are raised to at least one minute: 5000 becomes 60000, while 120000
            // stays as it is.
            this.mAliveTime = time < DEFAULT_ALIVE_TIME ? DEFAULT_ALIVE_TIME : time;
            mAliveFlag = true;
            // The idle timer starts counting here at construction, not when the thread starts.
            checkTimeout();
        }
    }

    private void checkHandler() {
        if (this.mInnerHandler == null) {
            mInnerHandler = new Handler(this.getLooper());
        }
    }

    /**
     * 判断Thread是否闲置有一段时间，如是结束线程
     */
    private void checkTimeout() {
        if (mAliveTime > 0) {
            mDisposable = mSubject
                    .timeout(mAliveTime,
                             TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Integer>() {
                                   @Override
                                   public void accept(Integer o) throws Exception {
                                   }
                               },
                               new Consumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable throwable) throws Exception {
                                       //如果线程中有任务，不关闭
                                       MessageLog.e("messageUILoad", "handler thread quit:");
                                       if (mInnerHandler != null && mInnerHandler.hasMessages(0)) {
                                           MessageLog.e("messageUILoad", "handler thread quit hasMessages ");
                                           // Subscribes again to start a fresh timeout window; the
                                           // previous subscription ended with the timeout error.
                                           checkTimeout();
                                       } else {
                                           end();
                                       }
                                   }
                               });
        }
    }

    /**
     * 停止handlerthread
     */
    public boolean end() {
        MessageLog.e("messageUILoad", "end");
        // quitSafely exists only from API 18, so older systems fall back to quit, which discards
        // pending messages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return quitSafely();
        } else {
            return quit();
        }
    }


    /**
     * Ticks the idle timer before posting. Any exception, such as from creating the handler on an
     * unstarted thread, becomes a false return.
     */
    public boolean post(Runnable r) {
        if (mAliveFlag) {
            mSubject.onNext(1);
        }
        try {
            checkHandler();
            return mInnerHandler.post(r);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean postDelay(Runnable r, long time) {
        if (mAliveFlag) {
            mSubject.onNext(1);
        }
        try {
            checkHandler();
            return mInnerHandler.postDelayed(r, time);
        } catch (Exception e) {
            MessageLog.e("messageUILoad", "post delay fail:" + e.toString());
            return false;
        }
    }

    @Override
    public boolean quit() {
        // Dispose the timeout first so it cannot call end again after an explicit quit.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        return super.quit();
    }

    @Override
    public boolean quitSafely() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        return super.quitSafely();
    }
}
