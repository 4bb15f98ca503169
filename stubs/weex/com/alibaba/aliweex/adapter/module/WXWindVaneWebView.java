// Stand-in for AliWeex (com.alibaba.aliweex.adapter.module.WXWindVaneWebView): lets WindVane plugins
// run inside a Weex page by presenting the page instance as an IWVWebView. Events go to the page as
// global events; there is no script engine to evaluate scripts.
package com.alibaba.aliweex.adapter.module;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

public class WXWindVaneWebView implements IWVWebView {
    private final WXSDKInstance mInstance;
    private final Map<String, Object> mJsObjects = new HashMap<>();
    private String mDataOnActive;
    private String mUserAgent = "";

    public WXWindVaneWebView(WXSDKInstance instance) {
        mInstance = instance;
    }

    @Override
    public void loadUrl(String url) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public boolean back() {
        return false;
    }

    @Override
    public String getUrl() {
        return mInstance == null ? null : mInstance.getBundleUrl();
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public Context getContext() {
        return mInstance == null ? null : mInstance.getContext();
    }

    @Override
    public Context _getContext() {
        return getContext();
    }

    @Override
    public boolean _post(Runnable runnable) {
        return new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    public void evaluateJavascript(String script) {
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        if (resultCallback != null) {
            resultCallback.onReceiveValue(null);
        }
    }

    @Override
    public void fireEvent(String eventName, String params) {
        if (mInstance == null) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        if (params != null) {
            JSONObject object = JSON.parseObject(params);
            if (object != null) {
                data.putAll(object);
            }
        }
        mInstance.fireGlobalEventCallback(eventName, data);
    }

    @Override
    public void addJsObject(String name, Object object) {
        mJsObjects.put(name, object);
    }

    @Override
    public Object getJsObject(String name) {
        return mJsObjects.get(name);
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void hideLoadingView() {
    }

    @Override
    public void clearCache() {
    }

    @Override
    public void setDataOnActive(String data) {
        mDataOnActive = data;
    }

    @Override
    public String getDataOnActive() {
        return mDataOnActive;
    }

    @Override
    public String getUserAgentString() {
        return mUserAgent;
    }

    @Override
    public void setUserAgentString(String userAgent) {
        mUserAgent = userAgent;
    }
}
