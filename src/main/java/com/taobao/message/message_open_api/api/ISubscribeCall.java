package com.taobao.message.message_open_api.api;

/**
 * A call that keeps delivering events until unsubscribe is called.
 */
public interface ISubscribeCall<T> extends ICall<T> {
    void unsubscribe();
}
