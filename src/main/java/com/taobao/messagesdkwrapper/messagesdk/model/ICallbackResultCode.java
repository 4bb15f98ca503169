package com.taobao.messagesdkwrapper.messagesdk.model;

/**
 * Callback of a message SDK call with its ResultCode and value.
 */
public interface ICallbackResultCode<T> {
    void run(ResultCode code, T value);
}
