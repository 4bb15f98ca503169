/*
 * Receives the outcome of an enqueued ApiCall: the response on success, or the throwable on
 * failure.
 */
package net.ellazo;

import com.tmall.ighw.apicenter.APIResponse;

/**
 * Callback<T> -> Callback2<T>
 */
public interface Callback2<T> {
    void onSuccess(ApiCall<T> call, APIResponse<T> response);
    void onFailure(ApiCall<T> call, Throwable t);
}
