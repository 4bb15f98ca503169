/*
 * Supplies a speech service token, caching it with its expiry in the speech_recognizer_file
 * preferences. fetchToken returns the cached token while it is present and not near expiry.
 * Otherwise it requests a new one through SpeechTokenManager and stores the result for later
 * calls.
 */
package app.speech.token;

import android.text.TextUtils;

import com.alibaba.wireless.speech.token.SpeechTokenModel;
import com.alibaba.wireless.speech.token.SpeechTokenRequest;

import app.core.SharedPrefsUtils;
import app.speech.SpeechTokenManager;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;

public class SpeechTokenProvider {
    public static SpeechTokenProvider instance;

    public static SpeechTokenProvider getInstance() {
        // Created on the first call and reused afterwards.
        if (instance == null) {
            instance = new SpeechTokenProvider();
        }
        return instance;
    }

    public Observable<String> fetchToken() {
        // Both values are read when fetchToken is called, not when the Observable is subscribed.
        final String expireTime = SharedPrefsUtils.getPrefString("speech_recognizer_file", "expireTime");
        final String token = SharedPrefsUtils.getPrefString("speech_recognizer_file", "token");
        // A non-numeric expireTime makes isExpired throw here, before any Observable is returned.
        if (TextUtils.isEmpty(expireTime) || TextUtils.isEmpty(token) || isExpired(expireTime)) {
            return SpeechTokenManager.getInstance().requestToken(new SpeechTokenRequest())
                    .map(new Func1<SpeechTokenModel, String>() {
                        @Override
                        public String call(SpeechTokenModel speechTokenModel) {
                            // A null model yields a null token and leaves the stored values
                            // unchanged.
                            if (speechTokenModel != null) {
                                SharedPrefsUtils.putPrefString("speech_recognizer_file", "token", speechTokenModel.token);
                                SharedPrefsUtils.putPrefString("speech_recognizer_file", "expireTime", speechTokenModel.expireTime);
                                return speechTokenModel.token;
                            }
                            return null;
                        }
                    })
                    .onErrorReturn(new Func1<Throwable, String>() {
                        @Override
                        public String call(Throwable throwable) {
                            // Request errors become a single null item, so subscribers get
                            // onNext(null) instead of onError.
                            return null;
                        }
                    });
        } else {
            return Observable.fromCallable(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return token;
                }
            });
        }
    }

    // expireTime is in seconds; the token counts as expired one hour early
    public final boolean isExpired(String expireTime) {
        // Example: expireTime 10000 and now 6500 s gives 6500 > 6400, so the token counts as
        // expired.
        return System.currentTimeMillis() / 1000 > Long.valueOf(expireTime) - 3600;
    }
}
