package com.tmall.android.dai;

/**
 * Answer of a model run: the model's outputs, or the error that stopped it.
 */
public interface DAICallback {

    void onSuccess(Object... results);

    void onError(DAIError error);
}
