package com.alibaba.wireless.liveshow.mvp;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import java.lang.ref.WeakReference;

import app.observable.NetCallback;
import app.service2.NetService2;
import app.service3.ServiceManager;
import mtopsdk.mtop.domain.IMTOPDataObject;
import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds its view weakly and the subscriptions of its requests; request sends an MTOP request
 * through the network service and gives its data on the main thread.
 */
public class BasePresenter<V extends BaseView> {
    public WeakReference<V> viewRef;
    public CompositeSubscription subscriptions;

    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    @Nullable
    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public void addSubscription(Subscription subscription) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    public Observable<JSONObject> request(final IMTOPDataObject data) {
        return Observable.create(new Action1<Emitter<JSONObject>>() {
            @Override
            public void call(final Emitter<JSONObject> emitter) {
                ServiceManager.getOrCreate(NetService2.class).executeAsync(new NetRequest(data, null), new NetCallback() {
                    @Override
                    public void onResult(NetResult netResult) {
                        if (netResult.isApiSuccess() && netResult.isSuccess() && netResult.getJsonData() != null) {
                            emitter.onNext(JSON.parseObject(netResult.getJsonData().toString()));
                            emitter.onCompleted();
                        } else {
                            emitter.onError(new Exception(netResult.errDescription));
                        }
                    }
                });
            }
        }, Emitter.BackpressureMode.NONE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void release() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }
}
