package com.taobao.message.kit.chain.core;

/**
 * Receives the values of an Observable: onNext for each, then onCompleted or onError.
 */
public abstract class Subscriber<T> {
    public abstract void onCompleted();

    public abstract void onError(Throwable e);

    public abstract void onNext(T t);
}
