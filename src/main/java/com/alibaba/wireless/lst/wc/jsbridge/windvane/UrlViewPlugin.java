/*
 * Implements loadURL: the handler from getBaseHandler may take the url itself, and only urls it
 * declines are loaded into the calling WebView.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.webkit.URLUtil;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.navigation.actionbar.MediaPicker2;
import app.bridge.JsonUtils2;

/**
 * url加载插件
 */
public class UrlViewPlugin extends BaseWvPlugin {
    /** 加载url */
    public static final String METHOD_VIEW = "loadURL";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        JSONObject json = JsonUtils2.parseObject(params);
        if (json == null) {
            return false;
        }
        MediaPicker2 baseHandler = getBaseHandler(callback);
        if (baseHandler == null) {
            return false;
        }

        switch (action) {
            case METHOD_VIEW:
                String url = json.getString("url");
                // 未被handler处理的url由webview加载
                if (!baseHandler.shouldHandleUrl(getWebView(callback), url)) {
                    // A declined url must be http or https by URLUtil.isNetworkUrl; anything else,
                    // e.g. a custom scheme, gets error().
                    if (!URLUtil.isNetworkUrl(url)) {
                        callback.error();
                        return true;
                    }
                    getWebView(callback).loadUrl(url);
                }
                // True is returned whether the handler took the url or the WebView loaded it.
                return true;
            default:
                return false;
        }
    }
}
