/*
 * Sends any request object as a POST through NetService2, within NetObservables' default timeout.
 * It emits the raw NetResult unparsed, then completes, and no exception is caught here.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import com.alibaba.wireless.service.net.NetRequest;

import app.observable.NetObservables;
import app.service2.NetService2;
import app.service3.ServiceManager;

import rx.Observable;
import rx.Subscriber;

public class RecommandCargoRepository {

    public static Observable request(final Object request) {
        return NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<Subscriber>() {
            @Override
            public void call(Subscriber subscriber) {
                NetService2 netService = ServiceManager.getOrCreate(NetService2.class);
                NetRequest netRequest = new NetRequest(request, null);
                // Forces POST for every request sent through this method.
                netRequest.setMethodPost(true);
                subscriber.onNext(netService.execute(netRequest));
                subscriber.onCompleted();
            }
        });
    }
}
