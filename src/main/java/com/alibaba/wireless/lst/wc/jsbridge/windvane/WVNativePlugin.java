/*
 * Handles two bridge actions and passes all others to the base plugin. "openWindow" sends the
 * params' "url" to MediaPicker2.uploadMedia and answers success, or error when the params don't
 * parse or no handler is found. "nativeBack" finishes the host activity.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.navigation.actionbar.MediaPicker2;
import app.bridge.JsonUtils2;

public class WVNativePlugin extends BaseWvPlugin {

    public static final String METHOD_BACK = "nativeBack";
    public static final String METHOD_OPEN_WIN = "openWindow";

    @Override
    public boolean execute(String action, final String params, final WVCallBackContext callback) {
        // The host is looked up for every action, but only nativeBack uses it.
        Activity activity = getHost(callback);
        switch (action) {
            case METHOD_OPEN_WIN : {
                if (openWin(params, callback)) {
                    callback.success();
                } else {
                    callback.error();
                }
                return true;
            }
            case METHOD_BACK : {
                // nativeBack never calls the callback and returns true even when there is no host
                // to finish.
                if (activity != null) {
                    activity.finish();
                }
                return true;
            }
        }
        return super.execute(action, params, callback);
    }

    private boolean openWin(String params, WVCallBackContext callback) {
        JSONObject object = JsonUtils2.parseObject(params);
        MediaPicker2 handler = getBaseHandler(callback);
        if (object == null || handler == null) {
            return false;
        }

        // A missing "url" key gives null, which is still passed on.
        String url = object.getString("url");
        handler.uploadMedia(getContext(callback), getWebView(callback), url, null, -1);
        return true;
    }
}
