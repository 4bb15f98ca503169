/*
 * Implements WindVane's IWVWebView on top of a weex module so plugin calls can run without a
 * browser. It supplies a context, an empty FrameLayout as its view, a fixed url equal to TAG and a
 * user agent built from the weex environment. JavaScript evaluation, loading, cache and
 * loading-view methods do nothing, and back and _post return false. destroy drops the module
 * reference, after which the context comes from the weex application.
 */
package com.taobao.message.bridge.aliweex.adapter.module;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.bridge.weex.WXEnvironment;
import com.taobao.message.bridge.weex.http.WXHttpUtil;
import com.taobao.message.message_open_api_adapter.weexbase.WXModuleMsg;

import java.util.HashMap;
import java.util.Map;

public class WXWindVaneWebView implements IWVWebView {

    public static final String TAG = "WXWindVaneWebView";
    public WXModuleMsg instance;
    public String mDataOnActive = null;
    public View mView = null;

    /**
     * instance must be non-null here because its context builds the FrameLayout. The null check in
     * getContext only covers the state after destroy.
     */
    public WXWindVaneWebView(WXModuleMsg instance){
        this.instance = instance;
        mView = new FrameLayout(instance.getContext());
    }

    @Override
    public String getDataOnActive() {
        return mDataOnActive;
    }

    @Override
    public void setDataOnActive(String s) {
        mDataOnActive = s;
    }

    @Override
    public boolean back() {
        return false;
    }

    @Override
    public void evaluateJavascript(String s) {
    }

    @Override
    public void evaluateJavascript(String s, ValueCallback<String> valueCallback) {

    }

    @Override
    public void fireEvent(String s, String s1) {
        Map<String, Object> data = new HashMap<>();
        JSONObject jsonObject = (JSONObject)JSON.parse(s1);
        for(String key: jsonObject.keySet()){
            data.put(key, jsonObject.getString(key));
        }
    }

    @Override
    public void clearCache() {

    }

    @Override
    public void loadUrl(String s) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void addJsObject(String s, Object o) {

    }

    @Override
    public Object getJsObject(String s) {
        return null;
    }

    @Override
    public String getUrl() {
        return TAG;
    }

    /**
     * Returns the module's context while attached, otherwise the weex application; _getContext
     * returns null in every case.
     */
    @Override
    public Context getContext() {
        return instance == null ? WXEnvironment.getApplication() : instance.getContext();
    }

    @Override
    public Context _getContext() {
        return null;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public boolean _post(Runnable runnable) {
        return false;
    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void setUserAgentString(String s) {

    }

    @Override
    public String getUserAgentString() {
        // Uses getContext(), which falls back to the application context after destroy().
        return WXHttpUtil.assembleUserAgent(getContext(), WXEnvironment.getConfig());
    }

    public void destroy(){
        instance = null;
    }
}
