/*
 * Routes the page's doLogin and logout calls to the LoginService2 from getAccountHandler, and
 * returns false when none is available. doLogin starts login for a result under request code 8005
 * and keeps the callback in a field. onActivityResult answers that callback when the code returns,
 * with success and finishing of the host's task on RESULT_OK, and an error otherwise. logout opens
 * the register screen, replies success at once and, unless keepAlive is set, finishes the host's
 * affinity after a delay.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.navigation.actionbar.LoginService2;
import app.navigation.actionbar.MediaPicker2;

public class LoginPlugin extends BaseWvPlugin {
    public static final String METHOD_LOGIN = "doLogin";
    public static final String METHOD_LOGOUT = "logout";

    /**
     * Set only by doLogin, so onActivityResult expects a doLogin call to have come first.
     */
    public WVCallBackContext mWVCallBackContext;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        LoginService2 loginService = getAccountHandler(callbackContext);
        if (loginService == null) {
            return false;
        }

        switch (action) {
            case METHOD_LOGIN: {
                mWVCallBackContext = callbackContext;
                loginService.loginForResult(getContext(callbackContext), 8005);
                return true;
            }
            case METHOD_LOGOUT: {
                loginService.openRegister(getContext(callbackContext));
                callbackContext.success();

                // When params parse to null, or keepAlive is false or absent, the host's activity
                // stack is finished.
                JSONObject data = JSON.parseObject(params);

                if (data == null || !data.getBooleanValue("keepAlive")) {
                    // 关闭当前Activity栈
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Activity activity = getHost(callbackContext);
                            if (activity != null) {
                                ActivityCompat.finishAffinity(activity);
                            }
                        }
                    }, 200);
                }

                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final Context context = getContext(mWVCallBackContext);
        switch (requestCode) {
            case 8005: {
                // Only RESULT_OK counts as a login; any other result code, including a cancel,
                // replies an error.
                if (resultCode == Activity.RESULT_OK) {
                    mWVCallBackContext.success();
                    final MediaPicker2 handler = getBaseHandler(mWVCallBackContext);
                    if (handler != null) {
                        handler.openCamera(context);
                    }
                    // 关闭当前Activity栈
                    Activity activity = getHost(mWVCallBackContext);
                    if (activity != null) {
                        ActivityCompat.finishAffinity(activity);
                    }
                } else {
                    mWVCallBackContext.error();
                }
                break;
            }
        }
    }
}
