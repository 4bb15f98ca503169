/*
 * Bridges login requests from web pages to a LoginService2 taken from the callback. getLoginInfo
 * replies at once with a JSON snapshot, and signOut replies success right after calling the
 * service. signIn is asynchronous: it stores the callback and starts login with request code 8006.
 * The answer is sent later from onActivityResult when that code comes back. Only the latest signIn
 * callback is kept, so a second signIn before the first finishes replaces it.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.navigation.actionbar.LoginService2;
import app.bridge.BridgeReply;

public class AliLoginPlugin extends BaseWvPlugin {

    /**
     * Pending signIn callback, written only by signIn and read in onActivityResult.
     */
    public WVCallBackContext mWVCallBackContext;

    public static final String METHOD_SIGN_IN = "signIn";
    public static final String METHOD_SIGN_OUT = "signOut";
    public static final String METHOD_GET_LOGIN_INFO = "getLoginInfo";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        LoginService2 bridge = getAccountHandler(callback);
        if (bridge == null) {
            return false;
        }
        switch (action) {
            case METHOD_GET_LOGIN_INFO:
                getLoginInfo(bridge, callback);
                return true;
            case METHOD_SIGN_IN:
                signIn(bridge, callback);
                return true;
            case METHOD_SIGN_OUT:
                signOut(bridge, callback);
                return true;
            default:
                return false;
        }
    }

    private void signOut(LoginService2 bridge, WVCallBackContext callback) {
        bridge.openRegister(getContext(callback));
        callback.success();
    }

    private void signIn(LoginService2 bridge, WVCallBackContext callback) {
        this.mWVCallBackContext = callback;
        // No reply here; success or error is delivered once onActivityResult sees request code
        // 8006.
        bridge.loginForResult(getContext(callback), 8006);
    }

    private void getLoginInfo(LoginService2 bridge, WVCallBackContext callback) {
        JSONObject object = new JSONObject();
        object.put("isLogin", bridge.isLogin());
        object.put("userId", bridge.getUserName());
        object.put("nick", bridge.getUserId());
        object.put("loginId", bridge.getUserId());
        BridgeReply.replySuccessJson(callback, object);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
                case 8006:
                    // RESULT_OK answers the stored callback with success; any other result code,
                    // including a cancel, answers with error.
                    if (resultCode == Activity.RESULT_OK) {
                        mWVCallBackContext.success();
                    } else {
                        mWVCallBackContext.error();
                    }
                    break;
        }
    }
}
