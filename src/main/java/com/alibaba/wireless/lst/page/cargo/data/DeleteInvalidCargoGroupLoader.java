/*
 * Deletes cart entries through a network call wrapped in an RxJava Observable. delete builds the
 * request body from the ids and hands it to execApi. execApi executes the call through NetService2
 * and parses DeleteInvalidCargoGroupResponse. It emits a single value and completes only when the
 * server confirms, and every other path ends the stream with an error.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.widget.MtopError;

import app.service2.NetService2;
import app.service3.ServiceManager;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class DeleteInvalidCargoGroupLoader {

    /**
     * Nothing is sent until subscription, and each subscription sends a new request on the
     * subscribing thread.
     */
    public static Observable<String> delete(final List<String> cartIds){
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                DeleteInvalidCargoGroupApi api = new DeleteInvalidCargoGroupApi();
                JSONObject jsonData = new JSONObject();
                // For ids ["a","b"] the body becomes {"deleteCart":["a","b"]}.
                jsonData.put("deleteCart", cartIds);
                api.jsonData = jsonData.toJSONString();
                execApi(subscriber, api);
            }
        });
    }

    public static void execApi(Subscriber<? super String> subscriber,
                                DeleteInvalidCargoGroupApi api ) {
        NetResult netResult = null;
        NetService2 netService = ServiceManager.getOrCreate(NetService2.class);
        try {
            netResult = netService.execute(new NetRequest(api, null));
            if (netResult != null && netResult.isApiSuccess()) {
                DeleteInvalidCargoGroupResponse response = JSON.parseObject(netResult.getBytedata(), DeleteInvalidCargoGroupResponse.class);
                // Success needs a response, its data, and a model of exactly "true"; any other
                // model value, such as "false", gives DELETE_FAILED.
                if(response != null && response.data != null && "true".equals(response.data.model)){
                    subscriber.onNext(response.data.model);
                    subscriber.onCompleted();
                }else{
                    subscriber.onError(new MtopError.Error("DELETE_FAILED"));
                }
            } else if (netResult != null) {
                // Written fully qualified because this package defines its own Error class; the
                // network error code becomes the message.
                subscriber.onError(new java.lang.Error(netResult.getErrCode()));
            } else {
                subscriber.onError(new MtopError.Error("NO_NET_RESULT"));
            }

        } catch (Exception e) {
            // Exceptions from the call or from parsing end the stream with UNKOWN_ERROR and the
            // exception's message.
            subscriber.onError(new MtopError.Error("UNKOWN_ERROR", e.getMessage()));
        }
    }

}
