package com.alipay.android.phone.seauthenticator.iotauth.authmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.security.mobile.auth.message.AuthenticatorMessage;
import com.alipay.security.mobile.auth.message.AuthenticatorResponse;

/**
 * Stand-in for the IoT authenticator (the device's fingerprint/face key store). This device has no
 * biometric authenticator: each authentication answers "not supported" on the main thread, and there
 * is no secure data for any user.
 */
public class AuthenticatorManager {

    public interface Callback {
        void onResult(AuthenticatorResponse response);
    }

    private static AuthenticatorManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized AuthenticatorManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthenticatorManager();
        }
        return instance;
    }

    public void startAuth(Context context, AuthenticatorMessage message, final Callback callback, String extInfo) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(new AuthenticatorResponse(AuthenticatorResponse.RESULT_NOT_SUPPORT, null));
            }
        });
    }

    public String getSecData(String userId) {
        return null;
    }
}
