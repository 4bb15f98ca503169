package com.tmall.ighw.apicenter.adapter.rxjava;

import com.tmall.ighw.apicenter.APIResponse;

import net.ellazo.ApiCall;

import java.util.concurrent.atomic.AtomicInteger;

import rx.Producer;
import rx.Subscriber;
import rx.Subscription;
import rx.exceptions.CompositeException;
import rx.exceptions.Exceptions;
import rx.plugins.RxJavaPlugins;

/**
 * Holds one call's outcome until the subscriber has requested it, then hands it on once.
 * Unsubscribing cancels the call.
 */
public final class CallArbiter<T> extends AtomicInteger implements Subscription, Producer {
    public static final int STATE_WAITING_FOR_REQUEST = 0;
    public static final int STATE_REQUESTED = 1;
    public static final int STATE_HAS_RESPONSE = 2;
    public static final int STATE_TERMINATED = 3;

    public final ApiCall<T> call;
    public final Subscriber<? super APIResponse<T>> subscriber;

    public volatile boolean unsubscribed;
    public volatile APIResponse<T> response;

    public CallArbiter(ApiCall<T> call, Subscriber<? super APIResponse<T>> subscriber) {
        super(STATE_WAITING_FOR_REQUEST);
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
            switch (state) {
                case STATE_WAITING_FOR_REQUEST:
                    if (compareAndSet(STATE_WAITING_FOR_REQUEST, STATE_REQUESTED)) {
                        return;
                    }
                    break;
                case STATE_HAS_RESPONSE:
                    if (compareAndSet(STATE_HAS_RESPONSE, STATE_TERMINATED)) {
                        deliverResponse(response);
                        return;
                    }
                    break;
                case STATE_REQUESTED:
                case STATE_TERMINATED:
                    return;
                default:
                    throw new IllegalStateException("Unknown state: " + state);
            }
        }
    }

    public void emitResponse(APIResponse<T> response) {
        while (true) {
            int state = get();
            switch (state) {
                case STATE_WAITING_FOR_REQUEST:
                    this.response = response;
                    if (compareAndSet(STATE_WAITING_FOR_REQUEST, STATE_HAS_RESPONSE)) {
                        return;
                    }
                    break;
                case STATE_REQUESTED:
                    if (compareAndSet(STATE_REQUESTED, STATE_TERMINATED)) {
                        deliverResponse(response);
                        return;
                    }
                    break;
                case STATE_HAS_RESPONSE:
                case STATE_TERMINATED:
                    throw new AssertionError();
                default:
                    throw new IllegalStateException("Unknown state: " + state);
            }
        }
    }

    public void deliverResponse(APIResponse<T> response) {
        try {
            if (!isUnsubscribed()) {
                subscriber.onNext(response);
            }
        } catch (Throwable t) {
            Exceptions.throwIfFatal(t);
            try {
                subscriber.onError(t);
            } catch (Throwable inner) {
                Exceptions.throwIfFatal(inner);
                RxJavaPlugins.getInstance().getErrorHandler().handleError(new CompositeException(t, inner));
            }
            return;
        }
        try {
            if (!isUnsubscribed()) {
                subscriber.onCompleted();
            }
        } catch (Throwable t) {
            Exceptions.throwIfFatal(t);
            RxJavaPlugins.getInstance().getErrorHandler().handleError(t);
        }
    }

    public void emitError(Throwable t) {
        set(STATE_TERMINATED);
        if (!isUnsubscribed()) {
            try {
                subscriber.onError(t);
            } catch (Throwable inner) {
                Exceptions.throwIfFatal(inner);
                RxJavaPlugins.getInstance().getErrorHandler().handleError(new CompositeException(t, inner));
            }
        }
    }
}
