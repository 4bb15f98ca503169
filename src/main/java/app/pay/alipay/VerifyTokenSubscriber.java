/*
 * Handles the verify-token reply requested by AlipaySupport.fetchVerifyToken: it either starts
 * identity verification with the returned token or fails the TokenCallback. Every failure here
 * reaches callback.onFailed as a map with success "false" and a data map of code and message.
 * Success is reported later by VerifyResultListener, which reads the public callback field.
 */
package app.pay.alipay;

import android.app.Activity;

import com.alibaba.wireless.net.NetError;
import com.alibaba.wireless.pay.support.response.VerifyTokenModel;
import com.alipay.mobile.verifyidentity.engine.VerifyIdentityEngine;

import app.payment.verify.TokenCallback;
import app.rx.DefaultErrorSubscriber;
import app.tracking2.PageTracker;
import app.tracking2.PageTracker.HitBuilder;

import java.util.HashMap;
import java.util.Map;

public class VerifyTokenSubscriber extends DefaultErrorSubscriber<VerifyTokenModel> {

    public final TokenCallback callback;
    private final Activity activity;

    public VerifyTokenSubscriber(AlipaySupport pay, TokenCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onNext(VerifyTokenModel verifyTokenModel) {
        super.onNext(verifyTokenModel);
        // A null reply, model or veritfyToken fails with code "-200"; an empty token still starts
        // verification, since only null is checked.
        if (verifyTokenModel != null && verifyTokenModel.model != null && verifyTokenModel.model.veritfyToken != null) {
            VerifyIdentityEngine engine = VerifyIdentityEngine.getInstance(activity);
            engine.startVerifyByVerifyId(verifyTokenModel.model.veritfyToken, null, null, null, new VerifyResultListener(this));
        } else {
            Map<String, Object> result = new HashMap<>();
            Map<String, Object> data = new HashMap<>();
            data.put("code", "-200");
            data.put("message", "token is empty");
            result.put("data", data);
            result.put("success", "false");
            HitBuilder hit = PageTracker.newCustomHit("pay");
            hit.setControlName("getVerifyAlipay_failed");
            hit.putProperty("code", "-200");
            hit.putProperty("message", "token is empty");
            hit.send2();
            callback.onFailed(result);
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        Map<String, Object> result = new HashMap<>();
        Map<String, Object> data = new HashMap<>();
        // A NetError passes its retCode and retMsg through; any other throwable becomes code
        // "-111" with its message, which may be null.
        if (e instanceof NetError) {
            NetError error = (NetError) e;
            data.put("code", error.retCode);
            data.put("message", error.retMsg);
        } else {
            data.put("code", "-111");
            data.put("message", e.getMessage());
        }
        result.put("data", data);
        result.put("success", "false");
        callback.onFailed(result);
    }
}
