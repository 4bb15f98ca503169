/*
 * A lazily created singleton that fetches recommended offers for one offer, returned as an
 * Observable with the default network timeout. The request uses the scene RECOMMEND_DETAIL. It
 * runs synchronously inside the subscribe callback, so each subscription sends a new request. The
 * model field of the response JSON is bound to CategoryBrandRecommendModel and emitted once before
 * completion.
 */
package com.alibaba.wireless.lst.page.detail.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import app.service2.NetService2;
import app.observable.NetObservables;
import app.service3.ServiceManager;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;

public class CategoryBrandRecommendRepository {

    public static CategoryBrandRecommendRepository repository;

    public static CategoryBrandRecommendRepository provide() {
        if (repository == null) {
            repository = new CategoryBrandRecommendRepository();
        }
        return repository;
    }

    public Observable<CategoryBrandRecommendModel> getModel(final String offerId) {
        return NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<CategoryBrandRecommendModel>() {
            @Override
            public void call(Subscriber<? super CategoryBrandRecommendModel> subscriber) {
                try {
                    NetService2 service2 = ServiceManager.getOrCreate(NetService2.class);
                    // execute returns the finished NetResult, so the work happens on whatever
                    // thread runs this subscribe callback.
                    NetResult result = service2.execute(new NetRequest(new CategoryBrandRecommendRequest(offerId, "RECOMMEND_DETAIL"), null));
                    if (result != null && result.isApiSuccess()) {
                        try {
                            // The JSON data is turned into a string and parsed again with
                            // fastjson. A missing model field leads to a null emission rather than
                            // an error.
                            JSONObject data = JSON.parseObject(result.getJsonData().toString());
                            CategoryBrandRecommendModel model = data.getObject("model", CategoryBrandRecommendModel.class);
                            subscriber.onNext(model);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    } else {
                        // A null result becomes a NullPointerException. An API failure becomes an
                        // Exception whose message is the result's description.
                        subscriber.onError(result == null ? new NullPointerException("result null") : new Exception(result.getDescription()));
                    }
                } catch (Exception e) {
                    subscriber.onError(Exceptions.propagate(e));
                }
            }
        });
    }

}
