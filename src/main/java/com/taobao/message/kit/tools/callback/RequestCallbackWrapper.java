package com.taobao.message.kit.tools.callback;

/**
 * A RequestCallback whose success carries one typed result (the first of the results).
 */
public abstract class RequestCallbackWrapper<T> implements RequestCallback {

    public abstract void onSuccess(T result);

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object... results) {
        onSuccess(results == null || results.length == 0 ? null : (T) results[0]);
    }

    @Override
    public void onProgress(int progress) {
    }
}
