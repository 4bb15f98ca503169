package com.taobao.message.message_open_api.core;

/**
 * Receives the results of an open API call.
 */
public interface IObserver<T> {
    void onNext(T t);

    void onError(CallException e);

    void onComplete();
}
