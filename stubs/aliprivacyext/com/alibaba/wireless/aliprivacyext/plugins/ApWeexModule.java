// Stand-in for the AliPrivacy extension's Weex module (com.alibaba.wireless.aliprivacyext.plugins):
// registered as "AliPrivacy", its methods hand the page's JSON config to the app's AuthBridge and call
// back with its result map.
package com.alibaba.wireless.aliprivacyext.plugins;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.Map;

import app.auth.bridge.AuthBridge;
import app.auth.bridge.AuthCallback;

public class ApWeexModule extends WXModule {
    public static final String NAME = "AliPrivacy";

    public static void registerSelf() throws WXException {
        WXSDKEngine.registerModule(NAME, ApWeexModule.class);
    }

    @JSMethod(uiThread = true)
    public void queryAuthTypes(String config, JSCallback callback) {
        bridge().queryAuthTypes(mWXSDKInstance.getContext(), config, answer(callback));
    }

    @JSMethod(uiThread = true)
    public void requestAuthPopup(String config, JSCallback callback) {
        bridge().requestAuthPopup(mWXSDKInstance.getContext(), config, answer(callback));
    }

    @JSMethod(uiThread = true)
    public void requestAuthorization(String config, JSCallback callback) {
        bridge().requestAuthorization(mWXSDKInstance.getContext(), config, answer(callback));
    }

    private static AuthBridge bridge() {
        return new AuthBridge("success", "failure", "failure");
    }

    private static AuthCallback answer(final JSCallback callback) {
        return new AuthCallback() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                callback.invoke(result);
            }

            @Override
            public void onFailure(Map<String, Object> error) {
                callback.invoke(error);
            }
        };
    }
}
