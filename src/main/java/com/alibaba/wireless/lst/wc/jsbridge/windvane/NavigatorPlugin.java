/*
 * Routes the page's open, load, reload, back and clearHistory calls to the web view, host activity
 * or MediaPicker2 handler obtained from the callback context. Each action first parses the params
 * as a JSON object and returns false when that fails. loadUrl and refresh are called through
 * IWVWebView, while the liveness check, going back and clearing history go through casts to
 * WVWebView or WVUCWebView.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.navigation.actionbar.MediaPicker2;
import app.bridge.JsonUtils2;

public class NavigatorPlugin extends BaseWvPlugin {

    public static final String METHOD_OPEN = "open";
    public static final String METHOD_LOAD = "load";
    public static final String METHOD_RELOAD = "reload";
    public static final String METHOD_BACK = "back";
    public static final String METHOD_CLEAR_HISTORY = "clearHistory";

    /**
     * Any other web view type is ignored silently.
     */
    private void clearHistory(IWVWebView webView) {
        if (webView instanceof WVWebView) {
            ((WVWebView) webView).clearHistory();
        } else if (webView instanceof WVUCWebView) {
            ((WVUCWebView) webView).clearHistory();
        }
    }

    private void goBack(IWVWebView webView) {
            if (webView instanceof WVWebView) {
                ((WVWebView) webView).goBack();
            } else if (webView instanceof WVUCWebView) {
                ((WVUCWebView) webView).goBack();
            }
    }

    private boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Null and unknown view types count as not alive, so the actions guarded by this check return
     * false for them.
     */
    private boolean isAlive(IWVWebView webView) {
        if(webView == null) return false;
        if (webView instanceof WVWebView) {
            return ((WVWebView) webView).isAlive();
        } else if (webView instanceof WVUCWebView) {
            // The UC view exposes the same check under the name isLive.
            return ((WVUCWebView) webView).isLive();
        }
        return false;
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        JSONObject json = JsonUtils2.parseObject(params);
        if (json == null) {
            return false;
        }
        IWVWebView webView = getWebView(callbackContext);
        Activity host = getHost(callbackContext);
        Context context = getContext(callbackContext);
        // All four lookups run up front for every action, though each action uses only some of
        // them.
        MediaPicker2 picker = getBaseHandler(callbackContext);
        switch (action) {
            case METHOD_OPEN: {
                // open needs the picker; the url is passed to uploadMedia with null and -1 as the
                // remaining arguments.
                if (picker == null) {
                    return false;
                }
                picker.uploadMedia(context, webView, json.getString("url"), null, -1);
                callbackContext.success();
                return true;
            }

            case METHOD_LOAD: {
                if (!isAlive(webView)) {
                    return false;
                }
                String url = json.getString("url");
                // The picker gets the first chance at the url; only when it is absent or declines
                // is the url checked and loaded, so a non-web url that the picker accepts still
                // ends in success.
                if (picker == null || !picker.shouldHandleUrl(webView, url)) {
                    if (!isWebUrl(url)) {
                        callbackContext.error();
                        return true;
                    }
                    webView.loadUrl(url);
                }
                callbackContext.success();
                return true;
            }

            case METHOD_RELOAD: {
                if (!isAlive(webView)) {
                    return false;
                }
                webView.refresh();
                callbackContext.success();
                return true;
            }

            case METHOD_BACK: {
                // The host's back handling is preferred over the web view's own history.
                if (host != null) {
                    try {
                        // An IllegalStateException from onBackPressed is swallowed, and the call
                        // still reports success.
                        host.onBackPressed();
                    } catch (IllegalStateException e) {
                    }
                } else if (isAlive(webView)) {
                    goBack(webView);
                } else {
                    return false;
                }
                callbackContext.success();
                return true;
            }

            case METHOD_CLEAR_HISTORY: {
                // Before history is cleared, pickVideo is called with index and len from the
                // params, each -1 when absent.
                if (picker != null) {
                    picker.pickVideo(host, JsonUtils2.getIntOrDefault(json, "index", -1), JsonUtils2.getIntOrDefault(json, "len", -1));
                }
                if (isAlive(webView)) {
                    clearHistory(webView);
                }
                // Success is reported even when neither a picker nor a live web view was
                // available.
                callbackContext.success();
                return true;
            }

        }
        return false;
    }
}
