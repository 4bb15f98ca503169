/*
 * Routes payment and verification bridge actions to an AuthService taken from the callback. Each
 * action calls one service method returning an rx Observable of String. It subscribes with a
 * Subscriber that turns onNext into a success reply and onError into an error reply, and adds that
 * subscription to a shared CompositeSubscription. execute returns true as soon as a request is
 * started, and the reply arrives asynchronously. onDestroy unsubscribes the composite, which stops
 * delivery of results still in flight.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.navigation.actionbar.AuthService;
import app.bridge.JsonUtils2;
import app.bridge.BridgeReply;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class AliPayPlugin extends BaseWvPlugin {

    public static final String METHOD_AUTH_ACCOUNT = "authAccount";
    public static final String METHOD_GET_AUTH_CODE = "getAuthCode";
    public static final String METHOD_CHECK_PWD = "checkpwd";
    public static final String METHOD_PAY = "pay";
    public static final String METHOD_PAYORDER = "payOrder";
    public static final String METHOD_VERIFYALIPAY = "alipayVerify";

    public static final String METHOD_VERIFYALIPAY_ENV_STRING = "alipayVerifyEnvString";
    public static final String METHOD_START_VERIFY = "startAlipayVerify";

    /**
     * Holds every in-flight request subscription. Once unsubscribed in onDestroy it stays
     * unsubscribed: in RxJava 1 any subscription added afterwards is unsubscribed immediately, so
     * later calls get no reply.
     */
    public final CompositeSubscription compositeSubscription = new CompositeSubscription();

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // Without an AuthService the action is reported as unhandled and no reply is sent.
        AuthService bridge = getAliPayHandler(callback);
        if (bridge == null) {
            return false;
        }

        // Every known action returns true straight away; each helper replies later through its own
        // subscriber.
        switch (action) {
            case METHOD_AUTH_ACCOUNT:
                authorize(bridge, callback);
                return true;
            case METHOD_GET_AUTH_CODE:
                getAuthCode(bridge, callback, params);
                return true;
            case METHOD_CHECK_PWD:
                checkPwd(bridge, callback, params);
                return true;
            case METHOD_PAY:
                pay(bridge, callback, params);
                return true;
            case METHOD_PAYORDER:
                payOrder(bridge, callback, params);
                return true;
            case METHOD_VERIFYALIPAY:
                verifyAlipay(bridge, callback, params);
                return true;
            case METHOD_VERIFYALIPAY_ENV_STRING:
                verifyAlipayEnvString(bridge, callback, params);
                return true;
            case METHOD_START_VERIFY:
                startVerify(bridge, callback, params);
                return true;
            default:
                return false;
        }
    }

    private void authorize(AuthService bridge, final WVCallBackContext callback) {
        Activity activity = getHost(callback);
        // onCompleted does nothing, so if the Observable completes without emitting, the page
        // receives no reply.
        compositeSubscription.add(bridge.fetchAuthToken(activity)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.error();
                    }

                    @Override
                    public void onNext(String s) {
                        // The emitted string is wrapped with a success flag, e.g. an emitted "abc"
                        // becomes {"success":"true","alipayUserId":"abc"}.
                        Map<String, String> resultMap = new HashMap<>();
                        resultMap.put("success", "true");
                        resultMap.put("alipayUserId", s);
                        BridgeReply.replySuccessMap(callback, resultMap);
                    }
                })
        );
    }

    private void getAuthCode(AuthService bridge, final WVCallBackContext callback, String params) {
        Activity activity = getHost(callback);

        // The raw params string goes to the service unparsed, and the emitted string is returned
        // as text through replySuccessText rather than as JSON.
        compositeSubscription.add(bridge.uploadFile(activity, params)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.error();
                    }

                    @Override
                    public void onNext(String s) {
                        BridgeReply.replySuccessText(callback, s);
                    }
                }));
    }

    private void checkPwd(AuthService bridge, final WVCallBackContext callback, String params) {
        Activity activity = getHost(callback);
        // Unlike getAuthCode, the emitted string is passed straight to callback.success without
        // BridgeReply wrapping.
        compositeSubscription.add(bridge.submitRequestByName(activity, params)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.error();
                    }

                    @Override
                    public void onNext(String s) {
                        callback.success(s);
                    }
                }));
    }

    private void pay(AuthService bridge, final WVCallBackContext callback, String params) {
        Activity activity = getHost(callback);
        // Same shape as checkPwd: raw params go to the service and the emitted string is the
        // success payload.
        compositeSubscription.add(bridge.fetchAuthTokenByScene(activity, params)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.error();
                    }

                    @Override
                    public void onNext(String s) {
                        callback.success(s);
                    }
                }));
    }

    private void payOrder(AuthService bridge, final WVCallBackContext callback, String params) {
        Activity activity = getHost(callback);
        // Same shape as checkPwd and pay: raw params in, emitted string out as the success
        // payload.
        compositeSubscription.add(bridge.downloadFile(activity, params)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.error();
                    }

                    @Override
                    public void onNext(String s) {
                        callback.success(s);
                    }
                }));
    }

    private void verifyAlipay(AuthService bridge, final WVCallBackContext callback, String params) {
        // Here the params are parsed first; unparseable params get an error reply without calling
        // the service.
        JSONObject object = JsonUtils2.parseObject(params);
        if (object == null) {
            callback.error();
            return;
        }

        final Activity activity = getHost(callback);
        compositeSubscription.add(bridge.uploadData(activity, object)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The exception message is parsed as a JSON object and sent as the error
                        // data. If it is not valid JSON, the parse exception is only printed and
                        // the error result goes out without that data.
                        WVResult result = new WVResult();
                        try {
                            result.setData(new org.json.JSONObject(e.getMessage()));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        callback.error(result);
                    }

                    @Override
                    public void onNext(String s) {
                        // Mirrors the error path: the emitted string is parsed into the result
                        // data, and a non-JSON string still yields a success reply without data.
                        WVResult result = new WVResult();
                        try {
                            result.setData(new org.json.JSONObject(s));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.success(result);
                    }
                }));
    }

    private void verifyAlipayEnvString(AuthService bridge, final WVCallBackContext callback, String params) {
        final Activity activity = getHost(callback);
        compositeSubscription.add(bridge.fetchAuthTokenWithParams(activity, (JSONObject) null)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors here carry the exception message as the error payload, unlike the
                        // bare error() used by most other actions.
                        callback.error(e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        callback.success(s);
                    }
                }));
    }

    private void startVerify(AuthService bridge, final WVCallBackContext callback, String params) {
        final Activity activity = getHost(callback);
        // JSON.parseObject is used directly; params that fail to parse produce an error reply.
        JSONObject object;
        try {
            object = JSON.parseObject(params);
        } catch (com.alibaba.fastjson.JSONException e) {
            callback.error();
            return;
        }

        // Only a parse that throws is rejected; whatever JSON.parseObject returned is handed to
        // submitRequest as is.
        compositeSubscription.add(bridge.submitRequest(activity, object)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.error(e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        callback.success(s);
                    }
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and cancels every pending request, so no subscriber replies
        // to a destroyed page.
        compositeSubscription.unsubscribe();
    }

}
