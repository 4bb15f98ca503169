/*
 * Handles "setCustomPageTitle" and "pop" for the hosting page. setTitle puts the params' "title"
 * on the host activity. pop either presses back on the activity or, when there is no activity,
 * goes back in the web view.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.bridge.JsonUtils2;

public class WebAppInterfacePlugin extends BaseWvPlugin {

    public static final String METHOD_POP = "pop";
    public static final String METHOD_SET_TITLE = "setCustomPageTitle";

    /**
     * Each supported web view type has its own liveness method; any other type counts as not
     * alive.
     */
    private boolean isAlive(IWVWebView webview) {
        if (webview == null) {
            return false;
        }
        if (webview instanceof WVWebView) {
            return ((WVWebView) webview).isAlive();
        } else if (webview instanceof WVUCWebView) {
            return ((WVUCWebView) webview).isLive();
        }
        return false;
    }

    /**
     * Web view types other than these two are left unchanged.
     */
    private void goBack(IWVWebView webview) {
        if (webview instanceof WVWebView) {
            ((WVWebView) webview).goBack();
        } else if (webview instanceof WVUCWebView) {
            ((WVUCWebView) webview).goBack();
        }
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {

        IWVWebView webview = getWebView(callback);
        Activity activity = getHost(callback);
        switch (action) {
            case METHOD_SET_TITLE : {
                setTitle(params, callback);
                return true;
            }
            case METHOD_POP : {
                if (activity != null) {
                    try {
                        // An IllegalStateException from onBackPressed is swallowed, and pop still
                        // reports success.
                        activity.onBackPressed();
                    } catch (IllegalStateException ignore) {

                    }
                } else {
                    // With no activity and no live web view, pop returns false without calling the
                    // callback.
                    if (!isAlive(webview)) {
                        return false;
                    }
                    goBack(webview);
                }

                callback.success();
                return true;
            }
        }

        // Unknown actions return false and are not passed to the base plugin.
        return false;
    }

    private void setTitle(String params, WVCallBackContext callback) {
        JSONObject data = JsonUtils2.parseObject(params);
        // Unparseable params, an empty or missing title, or a missing host all answer error, so
        // success means the activity title was set.
        if (data == null) {
            callback.error();
            return;
        }

        String title = data.getString("title");
        if (TextUtils.isEmpty(title)) {
            callback.error();
            return;
        }

        Activity host = getHost(callback);
        if (host != null) {
            host.setTitle(title);
            callback.success();
        } else {
            callback.error();
        }
    }

}
