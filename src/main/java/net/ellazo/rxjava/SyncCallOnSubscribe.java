/*
 * Executes a cloned ApiCall synchronously on the subscribing thread and emits its response or
 * error through a CallArbiter attached to the subscriber.
 */
package net.ellazo.rxjava;

import com.tmall.ighw.apicenter.APIResponse;
import com.tmall.ighw.apicenter.adapter.rxjava.CallArbiter;

import net.ellazo.ApiCall;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;

/**
 * A {@linkplain Observable.OnSubscribe function} which emits the result of a synchronously-executed
 * {@link ApiCall}.
 */
public final class SyncCallOnSubscribe<T>
        implements Observable.OnSubscribe <APIResponse<T>> {
    public final ApiCall<T> apiCall;

    public SyncCallOnSubscribe(ApiCall<T> apiCall) {
        this.apiCall = apiCall;
    }

    @Override
    public void call(Subscriber <? super APIResponse<T>> subscriber) {
        // Each subscriber gets its own cloned call.
        final ApiCall<T> call = apiCall.cloneCall();

        CallArbiter<T> arbiter = new CallArbiter <>(call, subscriber);
        subscriber.add(arbiter);
        subscriber.setProducer(arbiter);

        APIResponse<T> response;
        try {
            // execute blocks this thread; under RxCallAdapter that thread is an io scheduler
            // thread.
            response = call.execute();
        } catch (Throwable t) {
            // Fatal errors are rethrown. Others are emitted, and the method returns so that no
            // response follows the error.
            Exceptions.throwIfFatal(t);
            arbiter.emitError(t);
            return;
        }
        arbiter.emitResponse(response);
    }
}
