/*
 * Holds one lazily created client that wraps a blocking Mtop request in an RxJava Observable.
 * setup must run before any request, since it stores the application context and app key every
 * request uses; ScreenShotBootstrap passes the ttid as that key.
 */
package app.common;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class MtopClient {
    public static MtopClient instance;

    public static MtopClient getInstance() {
        if (instance == null) {
            instance = new MtopClient();
        }
        return instance;
    }

    public Context context;

    public void setup(Context context, String appKey) {
        this.context = context.getApplicationContext();
        this.appKey = appKey;
    }

    public String appKey;

    /**
     * Returns a cold Observable: nothing is sent until subscription, and the blocking call then
     * runs on the subscribing thread, which is why requestShortUrl adds
     * subscribeOn(Schedulers.io()).
     */
    public Observable<JSONObject> request(final IMTOPDataObject data, final MethodEnum methodEnum) throws Exception {
        return Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                MtopResponse response = Mtop.instance(null, context).build(data, appKey).reqMethod(methodEnum).syncRequest();
                // A successful API call emits the response data re-parsed as a fastjson object and
                // completes; a failure emits an error carrying the server's return message
                // instead.
                if (response.isApiSuccess()) {
                    emitter.onNext(JSON.parseObject(response.getDataJsonObject().toString()));
                    emitter.onComplete();
                } else {
                    emitter.onError(new Throwable(response.getRetMsg()));
                }
            }
        });
    }
}
