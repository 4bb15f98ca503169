/*
 * One request: execute blocks for the response, enqueue reports through Callback2, and cloneCall
 * gives each subscriber its own call.
 */
package net.ellazo;

import com.tmall.ighw.apicenter.APIResponse;
import com.tmall.ighw.apicenter.ResponseException;

/**
 * Call<T> -> ApiCall<T>
 */
public interface ApiCall<T> {
    APIResponse<T> execute() throws ResponseException;
    void enqueue(Callback2<T> callback);

    void cancel();
    ApiCall<T> cloneCall();
}
