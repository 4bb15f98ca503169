package com.taobao.message.kit.tools.callback;

/**
 * Result of a request: onSuccess with its results, onError with a code, and progress on the way.
 */
public interface RequestCallback {
    void onSuccess(Object... results);

    void onError(int code, String msg);

    void onProgress(int progress);
}
