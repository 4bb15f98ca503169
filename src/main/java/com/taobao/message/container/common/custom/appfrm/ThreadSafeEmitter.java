/*
 * Wraps an Emitter so that onError and onComplete run under one ReentrantLock, which keeps
 * terminal calls from different threads from executing at the same time; onNext is forwarded
 * directly. tryOnError is a static helper for plain ObservableEmitters.
 */
package com.taobao.message.container.common.custom.appfrm;

import androidx.annotation.NonNull;

import com.taobao.message.kit.util.MessageLog;

import io.reactivex.Emitter;
import io.reactivex.ObservableEmitter;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ThreadSafeEmitter<T> implements Emitter<T> {

    public Emitter<T> mEmitter;
    public Lock mLock;

    public ThreadSafeEmitter(@NonNull Emitter<T> emitter) {
        this.mLock = new ReentrantLock();
        this.mEmitter = emitter;
    }

    @Override
    public void onNext(T t) {
        mEmitter.onNext(t);
    }

    @Override
    public void onError(Throwable throwable) {
        // The lock is released in finally, so a downstream that throws does not leave it held.
        mLock.lock();
        try {
            mEmitter.onError(throwable);
        } finally {
            mLock.unlock();
        }
    }

    @Override
    public void onComplete() {
        mLock.lock();
        try {
            mEmitter.onComplete();
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Does nothing for a null emitter, a null throwable or an already disposed emitter. Anything
     * onError throws is logged rather than rethrown.
     */
    public static void tryOnError(ObservableEmitter emitter, Throwable throwable) {
        if (emitter != null && throwable != null && !emitter.isDisposed()) {
            try {
                emitter.onError(throwable);
            } catch (Throwable ex) {
                MessageLog.e("ThreadSafeEmitter", ex.toString());
            }
        }
    }

}
