/*
 * Shared, reference-counted source for the package and track queries. provide hands out one
 * instance and counts a user per call; uninit releases a user and drops the instance once the
 * count reaches zero, so each provide must be paired with exactly one uninit. Both query methods
 * return an Observable whose subscribe body sends the request synchronously through NetService2,
 * then either emits the parsed result and completes or signals an error.
 */
package com.alibaba.wireless.lstretailer.deliver.detail.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lstretailer.deliver.detail.DeliverDetail;
import com.alibaba.wireless.lstretailer.deliver.detail.DeliverDetailRequest;
import com.alibaba.wireless.lstretailer.deliver.detail.DeliverTrackRequest;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import app.service2.NetService2;
import app.observable.NetObservables;
import app.service3.ServiceManager;

import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;

public class DeliverDetailRespository implements DeliverDetail.Model {

    /**
     * Volatile and written only under the class lock; null whenever no user holds the repository.
     */
    public static volatile DeliverDetailRespository instance;
    /**
     * Number of provide calls not yet matched by uninit; changed only while holding the class
     * lock.
     */
    public static AtomicInteger num = new AtomicInteger(0);
    public DeliverDetailListModel model;

    /**
     * Creation, counting and the returned read all happen under the class lock, so that only one
     * repository is ever created. Every call counts as one user, even when it returns an instance
     * that already exists.
     */
    public static DeliverDetailRespository provide() {
        synchronized (DeliverDetailRespository.class) {
            if (instance == null) {
                instance = new DeliverDetailRespository();
            }
            num.incrementAndGet();
            return instance;
        }
    }

    @Override
    public Observable queryDeliverDetail(final DeliverDetailRequest request) {
        return NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<DeliverDetailModel>() {
            @Override
            public void call(Subscriber<? super DeliverDetailModel> subscriber) {
                NetService2 service = ServiceManager.getOrCreate(NetService2.class);
                NetResult execute = service.execute(new NetRequest(request, null));
                if (!execute.isApiSuccess()) {
                    // Exceptions.propagate wraps the checked Exception in a RuntimeException, so
                    // subscribers find the API error code as the message of the wrapped cause.
                    subscriber.onError(Exceptions.propagate(new Exception(execute.errCode)));
                } else {
                    DeliverDetailModel parseObject = JSON.parseObject(execute.getJsonData().toString(),
                            DeliverDetailModel.class);
                    // A parsed response without model is reported as an error with a message-less
                    // exception.
                    if (parseObject != null && parseObject.model != null) {
                        subscriber.onNext(parseObject);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(Exceptions.propagate(new Exception()));
                    }
                }
            }
        });
    }

    @Override
    public Observable queryDeliverTrack(final DeliverTrackRequest request) {
        return NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<TrackModel>() {
            @Override
            public void call(Subscriber<? super TrackModel> subscriber) {
                NetService2 service = ServiceManager.getOrCreate(NetService2.class);
                NetResult execute = service.execute(new NetRequest(request, null));
                if (!execute.isApiSuccess()) {
                    subscriber.onError(Exceptions.propagate(new Exception(execute.errCode)));
                } else {
                    TrackModelWrapper parseObject = JSON.parseObject(String.valueOf(execute.getJsonData()),
                            TrackModelWrapper.class);
                    // Only the inner TrackModel is emitted, and only when it has bizData; a
                    // response missing the wrapper, model or bizData is reported as an error.
                    if (parseObject != null && parseObject.model != null && parseObject.model.bizData != null) {
                        subscriber.onNext(parseObject.model);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(Exceptions.propagate(new Exception()));
                    }
                }
            }
        });
    }

    @Override
    public void uninit() {
        // Example: two provide calls leave num at 2; the first uninit drops it to 1 and keeps the
        // instance, the second drops it to 0 and clears it, so the next provide builds a fresh
        // one.
        synchronized (DeliverDetailRespository.class) {
            if (num.decrementAndGet() == 0) {
                instance = null;
            }
        }
    }
}
