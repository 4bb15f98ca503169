/*
 * Bridges a web page's "getMotion" call to a native page and returns that page's result to the web
 * page. execute keeps the callback context and navigates. initialize registers a local broadcast
 * receiver whose onReceive hands the intent to backToWeb, which replies on the kept context.
 * onDestroy removes the receiver. The reply goes to whichever callback context the most recent
 * execute call stored.
 */
package com.alibaba.wireless.lst.meldenix.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import d.c.f.e0.r.navigation.Navigator;
import app.tracking2.PageTracker;
import app.bridge.BridgeReply;

public class AdvancedTakePhotoBridge extends WVApiPlugin {

    public static final String  PAGE = "AdvancedTakePhotoBridge";
    public WVCallBackContext mCallBackContext;
    public BroadcastReceiver mBroadcastReceiver;

    private void backToWeb(Intent intent){
        try{
            // The "params" extra is a JSON string that is parsed and sent back unchanged as the
            // success payload; if parsing or the reply throws, only the exception message is
            // tracked and the page gets no reply.
            JSONObject params = JSON.parseObject(intent.getStringExtra("params"));
            BridgeReply.replySuccessJson(mCallBackContext, params);
        }catch (Exception e){
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(PAGE);
            hitBuilder.setControlName("onActivityResult");
            hitBuilder.putProperty("exception",e.getLocalizedMessage());
            hitBuilder.send2();
        }

    }

    @Override
    public boolean execute(String s, String s1, WVCallBackContext wvCallBackContext) {
        // Stored before the action is checked, so a call for any action replaces the context that
        // a later broadcast replies to.
        mCallBackContext = wvCallBackContext;
        if (s != null && TextUtils.equals(s, "getMotion")) {
            if (mCallBackContext.getWebview() != null) {
                Navigator.navigate(
                        mCallBackContext.getWebview().getContext(),
                        "router://native.m.1688.com/page/gyroscope", s1, true);
            }
            // True is returned for getMotion even when the web view is null and nothing is opened,
            // and no reply is sent in that case.
            return true;
        }
        return false;
    }

    @Override
    public void initialize(Context context, IWVWebView iWVWebView) {
        super.initialize(context, iWVWebView);
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                backToWeb(intent);
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.advanced.take.photo.result");
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(mBroadcastReceiver, filter);
        this.mWebView = iWVWebView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reaches LocalBroadcastManager through the stored callback's web view context, so execute
        // must have run before this; getInstance gives the same app-wide instance that initialize
        // registered with.
        LocalBroadcastManager.getInstance(mCallBackContext.getWebview().getContext()).unregisterReceiver(mBroadcastReceiver);
    }


}
