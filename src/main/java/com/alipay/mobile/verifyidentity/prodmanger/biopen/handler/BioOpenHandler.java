package com.alipay.mobile.verifyidentity.prodmanger.biopen.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.seauthenticator.iotauth.authmanager.AuthenticatorManager;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.verifyidentity.log.VerifyLogCat;
import com.alipay.mobile.verifyidentity.prodmanger.biopen.callback.BioCheckCallback;
import com.alipay.mobile.verifyidentity.rpc.biz.MICRpcServiceBiz;
import com.alipay.mobile.verifyidentity.utils.task.AsyncTaskExecutor;
import com.alipay.mobileic.core.model.rpc.MICRpcRequest;
import com.alipay.mobileic.core.model.rpc.MICRpcResponse;
import com.alipay.security.mobile.auth.message.AuthenticatorMessage;
import com.alipay.security.mobile.auth.message.AuthenticatorResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Opens and closes a biometric product (fingerprint or face login) for the user: the change goes to
 * the server, and what it answers is kept (the message by token, the open state by product) for the
 * product pages.
 */
public class BioOpenHandler {

    private static final String TAG = "BioOpenHandler";

    public interface BioOpenCallback {
        void onOpenResult(String token, boolean openResult);
    }

    /** Open state of each product as the server last confirmed it. */
    public static final Map<String, Boolean> OPEN_STATES = new ConcurrentHashMap<>();
    /** The server's message of the last change, by token. */
    public static final Map<String, String> RESULT_MESSAGES = new ConcurrentHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Asks the device to check the user's biometrics for the challenge; the answer comes on the main thread. */
    public void checkBio(Context context, String challenge, final BioCheckCallback callback) {
        AuthenticatorManager.getInstance(context).startAuth(context, new AuthenticatorMessage(3, 2, challenge),
                new AuthenticatorManager.Callback() {
                    @Override
                    public void onResult(AuthenticatorResponse response) {
                        callback.onCheckResult(response);
                    }
                }, null);
    }

    /** Sends "open" or "close" of the product; the callback is told on the main thread whether it took. */
    public void changeStatus(final String status, final String productId, final String token, final String module,
                             final String action, final Bundle extras, final BioOpenCallback callback) {
        AsyncTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MICRpcRequest request = new MICRpcRequest();
                request.token = token;
                request.module = module;
                request.action = action;
                JSONObject data = new JSONObject();
                data.put("status", status);
                data.put("productId", productId);
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        data.put(key, extras.get(key));
                    }
                }
                request.data = data.toJSONString();
                boolean ok = false;
                try {
                    MICRpcResponse response = new MICRpcServiceBiz().dispatch(request);
                    ok = response != null && response.verifySuccess;
                    if (response != null && response.verifyMessage != null) {
                        RESULT_MESSAGES.put(token, response.verifyMessage);
                    }
                    if (ok) {
                        OPEN_STATES.put(productId, "open".equals(status));
                    }
                } catch (RpcException e) {
                    VerifyLogCat.w(TAG, "change bio status failed", e);
                    RESULT_MESSAGES.put(token, "网络不给力，请稍后再试");
                }
                final boolean result = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onOpenResult(token, result);
                    }
                });
            }
        }, "BIO_OPEN_CHANGE");
    }
}
