/*
 * Wraps an MtopBuilder in an rx Observable that sends the request again on the subscribing thread
 * at each subscription. On API success it parses the response's data JSON into the requested type
 * with fastjson, emits that one item and completes. An API failure is reported as a NetError
 * carrying the return code and message. Any thrown Exception is also passed to onError.
 */
package net.misalin.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.net.NetError;

import org.json.JSONObject;

import java.lang.reflect.Type;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

public class ObservableCaller {

    public <T> rx.Observable<T> requestObservable(final MtopBuilder builder, final Type type) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<T>() {
            @Override
            public void call(rx.Subscriber<? super T> subscriber) {
                try {
                    // A request that names no API is not sent.
                    if (TextUtils.isEmpty(builder.getMtopRequest().getApiName())) {
                        throw new IllegalArgumentException("no API name");
                    }
                    // A blocking call on whatever thread subscribes.
                    MtopResponse mtopResponse = builder.syncRequest();
                    if (mtopResponse.isApiSuccess()) {
                        JSONObject jsonObject = mtopResponse.getDataJsonObject();
                        // If the response has no data object, this throws, and the catch block
                        // reports it through onError.
                        String data = jsonObject.toString();
                        T dataObject = JSON.parseObject(data, type);
                        subscriber.onNext(dataObject);
                        subscriber.onCompleted();
                    } else {
                        NetError netError = new NetError(mtopResponse.getRetCode(), mtopResponse.getRetMsg());
                        subscriber.onError(netError);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }

            }
        });
    }
}
