/*
 * A lazily created singleton that fetches hot-selling offers for an offer and a category, returned
 * as an Observable with the default network timeout. The request runs synchronously when
 * subscribed. The response JSON's model object is turned into a string, bound with fastjson to
 * Offer.HotOfferList, and its hotOffer list is emitted once before completion.
 */
package com.alibaba.wireless.lst.page.detail.model;

import com.alibaba.fastjson.JSON;
import org.json.JSONObject;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.lst.page.detail.mvvm.hotsale.QueryHotOfferRequest;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import app.service2.NetService2;
import app.observable.NetObservables;
import app.service3.ServiceManager;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;

public class HotsaleRepositoryx {

    public static HotsaleRepositoryx repository;

    public static HotsaleRepositoryx provide() {
        if (repository == null) {
            repository = new HotsaleRepositoryx();
        }
        return repository;
    }

    public Observable<ArrayList<Offer>> getHotSaleOffers(final String offerId, final String categoryId) {
        return NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<ArrayList<Offer>>() {
            @Override
            public void call(Subscriber<? super ArrayList<Offer>> subscriber) {
                NetService2 service2 = ServiceManager.getOrCreate(NetService2.class);
                NetResult result = service2.execute(new NetRequest(new QueryHotOfferRequest(offerId, categoryId), null));

                // Failure here is judged by isSuccess alone, and the error text is the result's
                // errCode.
                if (!result.isSuccess()) {
                    subscriber.onError(Exceptions.propagate(new Exception(result.errCode)));
                } else {
                    try {
                        // getJsonData gives an org.json JSONObject, whose getJSONObject throws
                        // when model is missing; that throw lands in the catch below.
                        JSONObject hotSaleObject = result.getJsonData();
                        JSONObject modelJSONObject = hotSaleObject.getJSONObject("model");
                        Offer.HotOfferList hotOfferList = JSON.parseObject(modelJSONObject.toString(), Offer.HotOfferList.class);
                        // A missing hotOffer field in the model is emitted as null.
                        subscriber.onNext(hotOfferList.hotOffer);
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        subscriber.onError(Exceptions.propagate(e));
                    }
                }
            }
        });
    }

}
