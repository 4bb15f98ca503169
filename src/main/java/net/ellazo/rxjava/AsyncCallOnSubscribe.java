/*
 * Runs an ApiCall asynchronously for each subscription and feeds its result to the subscriber
 * through a CallArbiter. The arbiter is registered as both the subscriber's subscription and its
 * producer.
 */
package net.ellazo.rxjava;

import com.tmall.ighw.apicenter.APIResponse;
import com.tmall.ighw.apicenter.adapter.rxjava.CallArbiter;

import net.ellazo.ApiCall;
import net.ellazo.Callback2;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;

/**
 * A {@linkplain Observable.OnSubscribe upstream} {@link Observable} communicate responses into.
 *
 * @param <T> Successful response body type.
 */
public final class AsyncCallOnSubscribe<T>
        implements Observable.OnSubscribe <APIResponse<T>> {
    public final ApiCall<T> apiCall;

    public AsyncCallOnSubscribe(ApiCall<T> apiCall) {
        this.apiCall = apiCall;
    }

    @Override
    public void call(Subscriber <? super APIResponse<T>> subscriber) {
        // Each subscriber gets its own cloned call.
        final ApiCall<T> call = apiCall.cloneCall();

        // Registering the arbiter this way lets unsubscription and request signals from downstream
        // reach it before the call is enqueued.
        final CallArbiter<T> arbiter = new CallArbiter <>(call, subscriber);
        subscriber.add(arbiter);
        subscriber.setProducer(arbiter);

        call.enqueue(new Callback2 <T>() {
            @Override
            public void onSuccess(ApiCall <T> call, APIResponse <T> response) {
                arbiter.emitResponse(response);
            }

            @Override
            public void onFailure(ApiCall <T> call, Throwable throwable) {
                // Fatal errors are rethrown on the callback's thread instead of being emitted; all
                // others reach the subscriber as onError.
                Exceptions.throwIfFatal(throwable);
                arbiter.emitError(throwable);
            }
        });
    }
}
