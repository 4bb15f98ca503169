/*
 * Extends the WindVane JavaScript bridge so each native call from a page is also recorded as a
 * JsCallInfo. nativeCall stores the parsed call under the caller's WebView id before handing it to
 * the base engine. popRequest later takes it out, and onDestroy drops any entries left over.
 */
package com.alibaba.wireless.lst.wc.core;

import android.taobao.windvane.jsbridge.WVBridgeEngine;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import webview.compat.JsCallInfo;

import java.util.HashMap;
import java.util.Map;

public class WVBridgeEngineDelegate extends WVBridgeEngine {

    public IWVWebView mWebView;

    public final Map<String, JsCallInfo> mRequestMap = new HashMap<>();

    public WVBridgeEngineDelegate (IWVWebView webView) {
        super(webView);
        mWebView = webView;
    }

    /**
     * Accepts only exactly one dot. "obj.run" gives object obj and method run, while "run" or
     * "a.b.c" return null.
     */
    private JsCallInfo getMethodContext(String jsObjectMethod, String param, String callerWebViewId, String bridgeName) {
        if (TextUtils.isEmpty(jsObjectMethod)) {
            return null;
        }
        // expects "object.method"
        String[] objMethod = jsObjectMethod.split("\\.");
        if(objMethod.length!=2){
            return null;
        }
        JsCallInfo ctx = new JsCallInfo();
        ctx.objectName = objMethod[0];
        ctx.methodName = objMethod[1];
        ctx.webview = mWebView;
        ctx.token = callerWebViewId;
        ctx.params = param;
        ctx.url = bridgeName;
        return ctx;
    }

    @Override
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void nativeCall(String jsObjectMethod, String param, String callerWebViewId, String bridgeName) {
        JsCallInfo ctx = getMethodContext(jsObjectMethod, param, callerWebViewId, bridgeName);
        // The entry is stored even when parsing returned null. A second call with the same id
        // replaces the first.
        mRequestMap.put(callerWebViewId, ctx);
        super.nativeCall(jsObjectMethod, param, callerWebViewId, bridgeName);
    }

    @Override
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public String version() {
        return super.version();
    }

    public void onDestroy() {
        mRequestMap.clear();
    }

    public JsCallInfo popRequest(String callerWebViewId) {
        return mRequestMap.remove(callerWebViewId);
    }
}
