package com.taobao.message.uikit.callback;

/**
 * Result of a UI kit call (expressions, text links, picked media): zero or more onData, then
 * onComplete, or onError.
 */
public interface DataCallback<T> {
    void onData(T data);

    void onComplete();

    void onError(String errorCode, String errorMessage, Object extra);
}
