package com.alibaba.wireless.lst.page.profile.servicecode;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.widget.MtopError;

import app.rx.DefaultErrorSubscriber;
import app.service2.NetService2;
import app.service3.ServiceManager;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads the store's service QR code (its url and the store name) for the service-code page and
 * hands it, or the failure's message, to the page.
 */
public class ServiceCodePresenterImpl implements ServiceCode.Presenter {

    public ServiceCode.View view;
    public CompositeSubscription subscriptions;

    public ServiceCodePresenterImpl(ServiceCode.View view) {
        this.view = view;
    }

    @Override
    public void init() {
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void destroy() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        view = null;
    }

    @Override
    public void loadQRUrl(final ServiceCodeQRUrlRequest request) {
        if (subscriptions == null) {
            init();
        }
        subscriptions.add(requestQRUrl(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultErrorSubscriber<JSONObject>() {
                    @Override
                    public void onNext(JSONObject data) {
                        if (view == null) {
                            return;
                        }
                        view.refreshQRUrl(data.getString("url"));
                        String storeName = data.getString("storeName");
                        if (storeName != null) {
                            view.refreshStoreName(storeName);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            view.refreshError(e instanceof MtopError.Error
                                    ? ((MtopError.Error) e).getErrorDesc().message : null);
                        }
                    }
                }));
    }

    /** The request's data body; an API failure or a body without a url is an error. */
    public static Observable<JSONObject> requestQRUrl(final ServiceCodeQRUrlRequest request) {
        return Observable.create(new Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(Subscriber<? super JSONObject> subscriber) {
                NetService2 netService = ServiceManager.getOrCreate(NetService2.class);
                NetResult netResult = netService == null ? null : netService.execute(new NetRequest(request, null));
                if (netResult == null) {
                    subscriber.onError(new MtopError.Error("NO_NET_RESULT"));
                    return;
                }
                if (!netResult.isApiSuccess()) {
                    subscriber.onError(new MtopError.Error(netResult.getErrCode(), netResult.getErrDescription()));
                    return;
                }
                JSONObject body = JSON.parseObject(new String(netResult.getBytedata()));
                JSONObject data = body == null ? null : body.getJSONObject("data");
                if (data == null || data.getString("url") == null) {
                    subscriber.onError(new MtopError.Error("NO_DATA"));
                    return;
                }
                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        });
    }
}
