/*
 * A WindVane plugin that maps five account-related bridge actions onto a LoginService2 and an
 * AuthService, both resolved per call through the BaseWvPlugin getters. getAuthCode works
 * asynchronously. Its subscription is kept in compositeSubscription, it replies with text on the
 * first value or an error on failure, and onDestroy unsubscribes it. The other actions call the
 * handler and then reply success right away. When a needed handler or params are missing, the
 * switch breaks and execute returns false, so the action counts as unhandled.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.navigation.actionbar.LoginService2;
import app.navigation.actionbar.AuthService;
import app.bridge.JsonUtils2;
import app.bridge.BridgeReply;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class AliAccountPlugin extends BaseWvPlugin {

    public static final String METHOD_GET_AUTH_CODE = "getAuthCode";
    public static final String METHOD_MODIFY_PHONE = "modifyPhone";
    public static final String METHOD_MODIFY_PASSWORD = "modifyPassword";
    public static final String METHOD_NOTIFY_CLIENT = "notifyClient";
    public static final String METHOD_ON_ACTION = "onAction";

    /**
     * Collects in-flight getAuthCode subscriptions so that they can all be cancelled together in
     * onDestroy.
     */
    public CompositeSubscription compositeSubscription = new CompositeSubscription();

    @Override
    public boolean execute(String action, String params, final WVCallBackContext callbackContext) {
        final LoginService2 accountHandler = getAccountHandler(callbackContext);
        final AuthService aliPayHandler = getAliPayHandler(callbackContext);
        Context context = getContext(callbackContext);
        final Activity host = getHost(callbackContext);
        // ref is null for unparseable params. Only getAuthCode and notifyClient depend on it.
        JSONObject ref = JsonUtils2.parseObject(params);
        switch (action) {
            case METHOD_GET_AUTH_CODE: {
                if (aliPayHandler != null && ref != null) {
                    // The sign value from params is passed with the host Activity, and the result
                    // value is sent back as the success text.
                    compositeSubscription.add(aliPayHandler.uploadFile(host, ref.getString("sign"))
                            .subscribe(new Subscriber<String>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    callbackContext.error();
                                }

                                @Override
                                public void onNext(String value) {
                                    BridgeReply.replySuccessText(callbackContext, value);
                                }
                            }));
                    return true;
                }
                // Reached when the handler or params are missing. Execution falls to the final
                // return false.
                break;
            }
            case METHOD_MODIFY_PHONE : {
                if (accountHandler != null) {
                    accountHandler.logout(context);
                    callbackContext.success();
                    return true;
                }
                break;
            }
            case METHOD_MODIFY_PASSWORD : {
                if (accountHandler != null) {
                    accountHandler.openAccountCenter(context);
                    callbackContext.success();
                    return true;
                }
                break;
            }
            case METHOD_NOTIFY_CLIENT : {
                // addrCode is read from params and passed on to loginWithAccount.
                if (ref != null && accountHandler != null) {
                    String addrCode = ref.getString("addrCode");
                    accountHandler.loginWithAccount(context, addrCode);
                    callbackContext.success();
                    return true;
                }
                break;
            }
            case METHOD_ON_ACTION: {
                if (accountHandler != null) {
                    accountHandler.login(context);
                    callbackContext.success();
                    return true;
                }
                break;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        compositeSubscription.unsubscribe();
    }
}
