package com.taobao.messagesdkwrapper.internal.tool.callback;

/**
 * Result of a message SDK call: zero or more onData, then onComplete, or onError.
 */
public interface DataCallback<T> {
    void onData(T data);

    void onComplete();

    void onError(String errorCode, String errorMsg, Object data);
}
