package com.taobao.message.service.inter.tool.callback;

/**
 * Result of a data request: zero or more onData, then onComplete, or onError.
 */
public interface DataCallback<T> {
    void onData(T data);

    void onComplete();

    void onError(String errorCode, String errorMsg, Object data);
}
