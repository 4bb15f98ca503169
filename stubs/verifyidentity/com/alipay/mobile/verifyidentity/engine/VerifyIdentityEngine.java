package com.alipay.mobile.verifyidentity.engine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.verifyidentity.callback.VIListenerByVerifyId;
import com.alipay.mobile.verifyidentity.data.VerifyIdentityResult;

/**
 * Stand-in for the verify-identity SDK's VerifyIdentityEngine. There is no Alipay verification
 * service here, so no identity is ever verified: each verification answers on the main thread as
 * the SDK does when the user leaves the verification page, code "1003", with the verify id and
 * biz name it was started with and no token.
 */
public class VerifyIdentityEngine {

    public static final String CODE_USER_CANCEL = "1003";

    private static VerifyIdentityEngine instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private VerifyIdentityEngine(Context context) {
        if (context != null) {
            MicroModuleContext.getInstance().attachContext(context.getApplicationContext());
        }
    }

    public static synchronized VerifyIdentityEngine getInstance(Context context) {
        if (instance == null) {
            instance = new VerifyIdentityEngine(context);
        }
        return instance;
    }

    public void startVerifyByVerifyId(final String verifyId, String token, final String bizName, Bundle params, final VIListenerByVerifyId listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVerifyResult(verifyId, null, bizName, new VerifyIdentityResult(CODE_USER_CANCEL, "user cancelled"));
            }
        });
    }
}
