package com.taobao.message.kit.chain.core;

/**
 * What an Observable does when subscribed: emits to the given subscriber.
 */
public interface OnSubscribe<T> {
    void call(Subscriber<? super T> subscriber);
}
