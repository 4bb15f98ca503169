/*
 * Handles the "open" bridge action by passing the params' "url" to MediaPicker2.uploadMedia and
 * answering success, or error when the params don't parse or no handler is found. Every other
 * action goes to the base plugin.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.navigation.actionbar.MediaPicker2;
import app.bridge.JsonUtils2;

public class WVClientPlugin extends BaseWvPlugin {

    public static final String METHOD_OPEN = "open";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        switch(action) {
            case METHOD_OPEN : {
                if (openWin(params, callback)) {
                    callback.success();
                } else {
                    callback.error();
                }
                // "open" is always reported as handled, even when it failed.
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
