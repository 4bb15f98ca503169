/*
 * Passes values from a DataCallback straight to an RxJava ObservableEmitter without converting
 * them. Completion and error are forwarded while holding the lock, and every signal is sent only
 * while the emitter is present and not disposed.
 */
package com.taobao.message.service.rx;

import com.taobao.message.service.inter.tool.callback.DataCallback;

import io.reactivex.ObservableEmitter;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DataEmitter<T> implements DataCallback<T> {

    public Lock mLock = new ReentrantLock();

    public ObservableEmitter<T> mEmitter;

    public  DataEmitter(ObservableEmitter<T> emitter){

        this.mEmitter = emitter;
    }

    @Override
    public void onComplete() {
        mLock.lock();
        if(mEmitter != null && !mEmitter.isDisposed()){
            mEmitter.onComplete();
        }
        mLock.unlock();
    }

    @Override
    public void onData(T data) {
        if(mEmitter != null && !mEmitter.isDisposed()){
            mEmitter.onNext(data);
        }
    }

    @Override
    public void onError(String errorCode, String errorMsg, Object extra) {
        mLock.lock();
        if(mEmitter != null && !mEmitter.isDisposed()){
            // The Throwable is built from the code and message only; extra is not used.
            mEmitter.onError(RxService.buildThrowable(errorCode,errorMsg));
        }
        mLock.unlock();
    }
}
