/*
 * Fetches a speech token as an Observable through NetObservables.createWithDefaultTimeout. The
 * request therefore runs on the io scheduler with a ten-second timeout, and results arrive on the
 * main thread. On subscription it executes the token request synchronously through NetService2. It
 * parses the JSON data with fastjson into a SpeechTokenModel, then emits it and completes. A parse
 * failure is tracked and turned into an error. A failed or null result becomes an error carrying
 * the error code.
 */
package app.speech;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.speech.token.SpeechTokenModel;
import com.alibaba.wireless.speech.token.SpeechTokenRequest;

import app.service2.NetService2;
import app.observable.NetObservables;
import app.tracking2.PageTracker;
import app.service3.ServiceManager;
import app.log.Logger2;
import rx.Observable;
import rx.Subscriber;

public class SpeechTokenManager {

    public static SpeechTokenManager instance;

    public static SpeechTokenManager getInstance() {
        // Created on the first getInstance call and reused after that; the field is public, so it
        // can also be assigned directly.
        if (instance == null) {
            instance = new SpeechTokenManager();
        }
        return instance;
    }

    /**
     * 请求语音token，从网络这里获取数据
     */
    public Observable<SpeechTokenModel> requestToken(final SpeechTokenRequest tokenRequest) {

        return NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<SpeechTokenModel>() {
            @Override
            public void call(Subscriber<? super SpeechTokenModel> subscriber) {
                // No result class is given; the model is built below from the result's JSON data.
                NetRequest request=new NetRequest(tokenRequest,null);

                NetService2 netService = ServiceManager.getOrCreate(NetService2.class);

                NetResult netResult = netService.execute(request);
                // On failure netResult may be null, in which case there is no errCode to report.
                if (netResult != null && netResult.isApiSuccess()) {

                    try {
                        // The JSON data is converted to a string and parsed again into the model
                        // type; emission and completion happen only after that parse succeeds.
                        SpeechTokenModel model = JSON.parseObject(netResult.getJsonData().toString(), SpeechTokenModel.class);
                        subscriber.onNext(model);
                        subscriber.onCompleted();
                    } catch (JSONException e) {
                        // The same text serves as the tracked hit's control name and as the error
                        // message the subscriber receives.
                        String scene = "convert SpeechTokenModel exception";
                        PageTracker.HitBuilder builder = PageTracker.newCustomHit("speech_recognize");
                        builder.setControlName(scene);
                        // The exception's stack trace, rendered by Logger2, goes into the hit so
                        // the malformed-data case can be seen in tracking.
                        builder.putProperty("stacktrace", Logger2.stackTraceOf(e));
                        builder.send2();
                        subscriber.onError(new Exception(scene));
                    }

                } else {
                    // The error message is the API's errCode, or the fixed text when no result
                    // came back.
                    subscriber.onError(new Exception(netResult != null ? netResult.errCode : "null net result"));
                }
            }
        });
    }
}
