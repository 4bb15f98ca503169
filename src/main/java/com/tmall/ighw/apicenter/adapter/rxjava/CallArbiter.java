package com.tmall.ighw.apicenter.adapter.rxjava;

import com.tmall.ighw.apicenter.APIResponse;

import net.ellazo.ApiCall;

import java.util.concurrent.atomic.AtomicInteger;

import rx.Producer;
import rx.Subscriber;
import rx.Subscription;
import rx.exceptions.Exceptions;

/**
 * Hands one call's response to its subscriber once the subscriber has asked for it (whichever
 * comes first, the request or the response, waits for the other); unsubscribing cancels the call.
 */
public final class CallArbiter<T> extends AtomicInteger implements Subscription, Producer {
    private static final int WAITING = 0;
    private static final int REQUESTED = 1;
    private static final int HAS_RESPONSE = 2;
    private static final int TERMINATED = 3;

    private final ApiCall<T> call;
    private final Subscriber<? super APIResponse<T>> subscriber;
    private volatile boolean unsubscribed;
    private volatile APIResponse<T> response;

    public CallArbiter(ApiCall<T> call, Subscriber<? super APIResponse<T>> subscriber) {
        super(WAITING);
        this.call = call;
        this.subscriber = subscriber;
    }

    @Override
    public void unsubscribe() {
        unsubscribed = true;
        call.cancel();
    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }

    @Override
    public void request(long amount) {
        if (amount == 0) {
            return;
        }
        while (true) {
            int state = get();
            if (state == WAITING) {
                if (compareAndSet(WAITING, REQUESTED)) {
                    return;
                }
            } else if (state == HAS_RESPONSE) {
                if (compareAndSet(HAS_RESPONSE, TERMINATED)) {
                    deliver(response);
                    return;
                }
            } else {
                return;
            }
        }
    }

    public void emitResponse(APIResponse<T> response) {
        while (true) {
            int state = get();
            if (state == WAITING) {
                this.response = response;
                if (compareAndSet(WAITING, HAS_RESPONSE)) {
                    return;
                }
            } else if (state == REQUESTED) {
                if (compareAndSet(REQUESTED, TERMINATED)) {
                    deliver(response);
                    return;
                }
            } else {
                throw new IllegalStateException("response already emitted, state " + state);
            }
        }
    }

    public void emitError(Throwable t) {
        set(TERMINATED);
        if (!isUnsubscribed()) {
            subscriber.onError(t);
        }
    }

    private void deliver(APIResponse<T> response) {
        try {
            if (!isUnsubscribed()) {
                subscriber.onNext(response);
            }
        } catch (Throwable t) {
            Exceptions.throwIfFatal(t);
            if (!isUnsubscribed()) {
                subscriber.onError(t);
            }
            return;
        }
        if (!isUnsubscribed()) {
            subscriber.onCompleted();
        }
    }
}
