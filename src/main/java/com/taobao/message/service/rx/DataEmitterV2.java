/*
 * Passes values from the SDK wrapper's DataCallback to an RxJava ObservableEmitter, and forwards
 * completion and error while holding the lock as long as the emitter is live. It differs from
 * DataEmitter in how an error is turned into a Throwable.
 */
package com.taobao.message.service.rx;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;

import io.reactivex.ObservableEmitter;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DataEmitterV2<T> implements DataCallback<T> {

    public Lock mLock = new ReentrantLock();

    public ObservableEmitter<T> mEmitter;

    public  DataEmitterV2(ObservableEmitter<T> emitter){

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
            // The type of extra chooses the error. A Throwable is passed on as it is. A ResultCode
            // gives its numeric code as text plus its passthrough error, so errorCode 5 becomes
            // the code string "5". Any other extra falls back to the callback's own code and
            // message.
            if(extra instanceof Throwable) {
                mEmitter.onError((Throwable)extra);
            }else if(extra instanceof ResultCode){
                ResultCode resultCode = (ResultCode)extra;
                mEmitter.onError(RxService.buildThrowable(resultCode.errorCode+"",resultCode.passthroughError));
            }else {
                mEmitter.onError(RxService.buildThrowable(errorCode, errorMsg));
            }
        }
        mLock.unlock();
    }
}
