/*
 * Fetches one offer's detail as an Observable whose work runs inside call() on each subscription.
 * It serializes offerId and sourceScene into GetDetailApi, runs the request through NetService2,
 * and parses the returned bytes into GetDetailResponse. It emits the Model and then completes, or
 * an MtopError.Error: the server's code and description on API failure, NO_DATA when the body
 * lacks data, NO_NET_RESULT for a null result, and UNKOWN_ERROR for any thrown exception.
 */
package com.alibaba.wireless.lst.page.sku.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.widget.MtopError;

import app.service2.NetService2;
import app.service3.ServiceManager;

import rx.Observable;
import rx.Subscriber;

public class GetDetailLoader {
    /**
     * sourceApply is sent under the key sourceScene; a null argument is left out of the body by
     * fastjson's default serialization.
     */
    public static Observable<GetDetailResponse.Model> create(final String offerId, final String sourceApply) {
        return Observable.create(new Observable.OnSubscribe<GetDetailResponse.Model>() {
            @Override
            public void call(Subscriber<? super GetDetailResponse.Model> subscriber) {
                GetDetailApi api = new GetDetailApi();
                GetDetailData data = new GetDetailData();
                data.offerId = offerId;
                data.sourceScene = sourceApply;
                api.jsonData = JSON.toJSONString(data);

                try {
                    // Service lookup sits inside the try, so a failure there also becomes
                    // UNKOWN_ERROR.
                    NetService2 net = ServiceManager.getOrCreate(NetService2.class);
                    NetResult result = net.execute(new NetRequest(api, null));
                    if (null != result && result.isApiSuccess()) {
                        GetDetailResponse response = JSON.parseObject(result.getBytedata(), GetDetailResponse.class);
                        // On success with a null response or data, an error is emitted so a
                        // subscriber waiting for completion or error is always notified.
                        if (response != null && response.data != null) {
                            subscriber.onNext(response.data);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new MtopError.Error("NO_DATA"));
                        }
                    } else if (result != null){
                        subscriber.onError(new MtopError.Error(result.getErrCode(), result.getErrDescription()));
                    } else {
                        subscriber.onError(new MtopError.Error("NO_NET_RESULT"));
                    }
                } catch (Exception e) {
                    subscriber.onError(new MtopError.Error("UNKOWN_ERROR", e.getMessage()));
                }
            }
        });
    }
}
