/*
 * Turns a stream of APIResponse values into a stream of their bodies. Each subscription wraps the
 * downstream subscriber in a BodySubscriber and hands it to the upstream. Successful responses
 * pass on their body, and an unsuccessful one becomes a ResponseException error. The terminated
 * flag, set before that error is sent, keeps a later onCompleted or onError from the upstream from
 * reaching the downstream a second time.
 */
package net.ellazo.rxjava;

import com.tmall.ighw.apicenter.APIResponse;
import com.tmall.ighw.apicenter.ResponseException;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.CompositeException;
import rx.exceptions.Exceptions;
import rx.exceptions.OnCompletedFailedException;
import rx.exceptions.OnErrorFailedException;
import rx.exceptions.OnErrorNotImplementedException;
import rx.plugins.RxJavaPlugins;

/**
 * A {@linkplain Observable.OnSubscribe upstream} whose {@link APIResponse} body is delivered to a downstream
 * {@linkplain Subscriber subscriber}.
 */
public final class ResponseBodyOnSubscribe<T>
        implements Observable.OnSubscribe <T> {
    public final Observable.OnSubscribe <APIResponse<T>> upstream;

    public ResponseBodyOnSubscribe(Observable.OnSubscribe <APIResponse<T>> upstream) {
        this.upstream = upstream;
    }

    @Override
    public void call(Subscriber <? super T> subscriber) {
        upstream.call(new BodySubscriber <>(subscriber));
    }

    public static class BodySubscriber<R> extends Subscriber <APIResponse<R>> {
        public final Subscriber <? super R> downstream;
        /**
         * Set only in onNext, when a failed response has already been sent downstream as an error.
         */
        public boolean terminated;

        public BodySubscriber(Subscriber <? super R> downstream) {
            // Passing downstream to super shares its subscription list, so unsubscribing
            // downstream also unsubscribes this wrapper.
            super(downstream);
            this.downstream = downstream;
        }

        @Override
        public void onNext(APIResponse <R> response) {
            if (response.isSuccessful()) {
                downstream.onNext(response.body());
            } else {
                terminated = true;
                Throwable t = new ResponseException(response.raw());
                try {
                    downstream.onError(t);
                } catch (OnCompletedFailedException | OnErrorFailedException | OnErrorNotImplementedException inner) {
                    RxJavaPlugins.getInstance().getErrorHandler().handleError(inner);
                } catch (Throwable inner) {
                    // Fatal errors propagate. Any other throwable is combined with the original
                    // ResponseException so that both causes reach the handler.
                    Exceptions.throwIfFatal(inner);
                    CompositeException composite = new CompositeException(t, inner);
                    RxJavaPlugins.getInstance().getErrorHandler().handleError(composite);
                }
            }
        }

        @Override
        public void onCompleted() {
            if (!terminated) {
                downstream.onCompleted();
            }
        }

        @Override
        public void onError(Throwable throwable) {
            if (!terminated) {
                downstream.onError(throwable);
            } else {
                // This should never happen! onNext handles and forwards errors automatically.
                Throwable broken = new AssertionError(
                        "This should never happen! Report as a Retrofit bug with the full stacktrace.");
                broken.initCause(throwable);
                RxJavaPlugins.getInstance().getErrorHandler().handleError(broken);
            }
        }
    }
}
