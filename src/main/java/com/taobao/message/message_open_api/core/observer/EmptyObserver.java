package com.taobao.message.message_open_api.core.observer;

import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;

/**
 * Observer of a call made without one: drops every result.
 */
public class EmptyObserver<T> implements IObserver<T> {
    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(CallException e) {
    }

    @Override
    public void onComplete() {
    }
}
