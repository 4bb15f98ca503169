// Stand-in for the AliPrivacy extension's WindVane plugin (com.alibaba.wireless.aliprivacyext.plugins):
// registered as "AliPrivacy", it hands the page's permission actions (queryAuthTypes, requestAuthPopup,
// requestAuthorization, each with its JSON config) to the app's AuthBridge and answers with its result map.
package com.alibaba.wireless.aliprivacyext.plugins;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;

import org.json.JSONObject;

import java.util.Map;

import app.auth.bridge.AuthBridge;
import app.auth.bridge.AuthCallback;

public class ApWindVanePlugin extends WVApiPlugin {
    public static final String NAME = "AliPrivacy";

    public static void registerSelf() {
        WVPluginManager.registerPlugin(NAME, ApWindVanePlugin.class);
    }

    @Override
    public boolean execute(String action, String params, final WVCallBackContext callback) {
        AuthBridge bridge = new AuthBridge(WVResult.SUCCESS, WVResult.FAIL, WVResult.FAIL);
        AuthCallback answer = new AuthCallback() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                callback.success(new JSONObject(result).toString());
            }

            @Override
            public void onFailure(Map<String, Object> error) {
                callback.error(new JSONObject(error).toString());
            }
        };
        if ("queryAuthTypes".equals(action)) {
            bridge.queryAuthTypes(getContext(), params, answer);
        } else if ("requestAuthPopup".equals(action)) {
            bridge.requestAuthPopup(getContext(), params, answer);
        } else if ("requestAuthorization".equals(action)) {
            bridge.requestAuthorization(getContext(), params, answer);
        } else {
            return false;
        }
        return true;
    }
}
