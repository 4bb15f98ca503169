/*
 * Adapts a DataCallback into an RxJava ObservableEmitter and converts each delivered value with
 * the supplied Function before emitting it. Completion and error are sent while holding the lock.
 * Every signal is skipped once the emitter is null or disposed, so a subscriber that has left
 * receives nothing more.
 */
package com.taobao.message.service.rx;

import android.util.Log;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Function;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DataConvertEmitter<T,R> implements DataCallback<T> {

    public static final String TAG = "DataConvertEmitter";

    public Lock mLock = new ReentrantLock();

    public ObservableEmitter<R> mEmitter;

    public Function<T,R> mConvert;

    public  DataConvertEmitter(ObservableEmitter<R> emitter,Function<T,R> convert){

        this.mEmitter = emitter;
        this.mConvert = convert;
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
            try {
                // If the conversion fails, the failure is logged and that item is dropped. The
                // stream stays open and later items still flow.
                mEmitter.onNext(mConvert.apply(data));
            }catch (Exception e){
                MessageLog.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onError(String errorCode, String errorMsg, Object extra) {
        mLock.lock();
        if(mEmitter != null && !mEmitter.isDisposed()){
            // Only the code and message go into the Throwable; extra is not used.
            mEmitter.onError(RxService.buildThrowable(errorCode,errorMsg));
        }
        mLock.unlock();
    }
}
