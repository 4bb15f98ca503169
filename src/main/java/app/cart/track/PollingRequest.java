/*
 * Runs a one-shot Rx request and, while it is pending, ticks once a second to report the network
 * type and to fire a timeout. load subscribes to source through SchedulerUtils and clears the
 * loading flag in both result callbacks; the poller reads that flag on each tick and calls reset
 * once the request has finished or run out of time. reset cancels both subscriptions and clears
 * every callback, so callbacks must be set again before the object is reused.
 */
package app.cart.track;

import java.util.concurrent.TimeUnit;

import app.category.mvp.SchedulerUtils;
import app.util3.NetworkUtil2;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 轮询请求
 */
public class PollingRequest<T> {

    public Observable<T> source;

    public Action1 onSuccess;
    public Action1 onNetworkType;
    public Action1 onError;
    public Action1 onTimeout;
    /**
     * True from load until the request succeeds or fails; a load call while it is true is ignored.
     */
    public boolean loading;
    public Subscription subscription;
    public Subscription pollSubscription;

    public PollingRequest setSource(Observable<T> source) {
        this.source = source;
        return this;
    }

    public void reset() {
        if (pollSubscription != null && !pollSubscription.isUnsubscribed()) {
            pollSubscription.unsubscribe();
            pollSubscription = null;
        }
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
        onSuccess = null;
        onError = null;
        onTimeout = null;
        onNetworkType = null;
        loading = false;
    }

    public PollingRequest setOnNetworkType(Action1<String> onNetworkType) {
        this.onNetworkType = onNetworkType;
        return this;
    }

    public PollingRequest setOnSuccess(Action1 onSuccess) {
        this.onSuccess = onSuccess;
        return this;
    }

    public PollingRequest setOnError(Action1 onError) {
        this.onError = onError;
        return this;
    }

    public PollingRequest setOnTimeout(Action1 onTimeout) {
        this.onTimeout = onTimeout;
        return this;
    }

    public void start() {
        load(false);
    }

    public void load(boolean needCache) {
        if (loading) {
            return;
        }
        loading = true;
        if (pollSubscription != null && !pollSubscription.isUnsubscribed()) {
            pollSubscription.unsubscribe();
            pollSubscription = null;
        }
        subscription = SchedulerUtils.applySchedulers(source, needCache)
                .subscribe(new Action1<T>() {
                    @Override
                    public void call(T data) {
                        loading = false;
                        if (onSuccess != null) {
                            onSuccess.call(data);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loading = false;
                        if (onError != null) {
                            onError.call(throwable);
                        }
                    }
                });
        /**
         * 网络类型
         */
        if (onNetworkType == null) {
            // Without a network-type callback no poller starts, so onTimeout is never called.
            return;
        }
        final String networkType = NetworkUtil2.getNetworkType();
        // Poll length in one-second ticks: 25 on 2g, 15 otherwise, so the timeout fires about 25 s
        // or 15 s after load.
        final int last = networkType.equals("2g") ? 25 : 15;
        /**
         * 轮询
         */
        pollSubscription = Observable.interval(1000, 1000, TimeUnit.MILLISECONDS)
                .take(last)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Tick indices run from 0 to last-1; tick 0, one second in, reports the
                        // type if the request is still pending, with "none" removed and
                        // upper-cased, e.g. "wifi" becomes "WIFI" and "none" becomes an empty
                        // string.
                        if (loading) {
                            if (aLong == 0 && onNetworkType != null) {
                                onNetworkType.call(networkType.replace("none", "").toUpperCase());
                            }
                            // On the final tick, e.g. index 14 of a 15-tick poll, the timeout
                            // fires with null and reset drops the request, so a late response
                            // reaches no callback.
                            if (aLong == last - 1) {
                                if (onTimeout != null) {
                                    onTimeout.call(null);
                                }
                                reset();
                            }
                        } else {
                            // Once the request has finished, the next tick cancels the poller and
                            // clears the callbacks.
                            reset();
                        }
                    }
                });
    }
}
