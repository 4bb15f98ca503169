/*
 * Runs a location check for a web page and, from its outcome, either opens a native photo page or
 * answers at once. execute stores the callback context, parses the JSON argument and calls
 * LocationChecker. initialize registers the receiver that feeds backToWeb, and onDestroy removes
 * it. The stored context is shared state: each execute call replaces it, and a later result
 * broadcast is answered on whichever context was stored last. initialize must run before a result
 * can be delivered, and onDestroy reads the context that execute set.
 */
package com.alibaba.wireless.lst.meldenix.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.core.framework.common.support.location.LocationChecker;
import app.core.framework.common.support.location.LocationCheckResult;
import d.c.f.e0.r.navigation.Navigator;
import app.tracking2.PageTracker;
import app.bridge.BridgeReply;

import java.util.HashMap;

/**
 * A WindVane plugin for the meldenix action. It checks the current location against the leads
 * location, then either opens the photo page or replies with an alert text. The photo result
 * returns through the local broadcast "com.meldenix.reg.result".
 */
public class MeldeNixBridgePlugin extends WVApiPlugin {
    public static final String  TAG = "MeldeNixBridgePlugin";
    public static final String PAGE = "MeldeNixBridge";
    public WVCallBackContext mCallBackContext;
    public BroadcastReceiver mBroadcastReceiver;
    public IWVWebView mWebView;

    private void backToWeb(Intent intent) {
        try {
            // Defaults to true when the extra is missing, so errorCode is set only when the sender
            // explicitly passes false.
            boolean isSuccess = intent.getBooleanExtra("success", true);
            String snapImage = intent.getStringExtra("resourceURL");
            String reviewState = intent.getStringExtra("reviewState");
            String imgKey = intent.getStringExtra("imgKey");

            JSONObject params = new JSONObject();
            if (!isSuccess) {
                // A cancelled result still carries the three other fields, each null if the intent
                // lacks it.
                params.put("errorCode", "cancel");
            }
            params.put("resourceURL", snapImage);
            params.put("reviewState", reviewState);
            params.put("imgKey", imgKey);

            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(PAGE);
            hitBuilder.setControlName("onActivityResult");
            hitBuilder.putProperty("resourceURL", snapImage);
            hitBuilder.putProperty("reviewState", reviewState);
            hitBuilder.putProperty("success",String.valueOf(isSuccess));
            hitBuilder.putProperty("imgKey",imgKey);
            hitBuilder.send2();

            // Sent as a success even for a cancel, so the page has to read errorCode to tell the
            // two apart.
            BridgeReply.replySuccessJson(mCallBackContext, params);
        } catch (Exception e) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(PAGE);
            hitBuilder.setControlName("onActivityResult");
            hitBuilder.putProperty("exception",e.getLocalizedMessage());
            hitBuilder.send2();
        }
    }

    private boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    @Override
    public boolean execute(String s, String s1, WVCallBackContext wvCallBackContext) {
        // Set before the action name is checked, so any call to this plugin replaces the context
        // used by later broadcasts.
        mCallBackContext = wvCallBackContext;
        if (s != null && TextUtils.equals(s, "meldenix")) {
            // Without a web view nothing is parsed and no reply is sent, yet true is still
            // returned.
            if (mCallBackContext.getWebview() != null) {
                // The JSON in s1 is parsed outside the try block. Invalid JSON, or a null object
                // from the parser, gets an error reply.
                JSONObject object;
                try {
                    object = JSON.parseObject(s1);
                } catch (Exception e) {
                    object = null;
                }
                if (object == null) {
                    BridgeReply.replyError(mCallBackContext, "数据异常");
                    return true;
                }
                // Missing keys read as null. The JSON keys are snake_case except leadsUserId,
                // while the query parameters built below use camelCase names.
                String leadsId = object.getString("leads_id");
                String taskId = object.getString("task_id");
                String leadsLongitude = object.getString("leads_longitude");
                String leadsLatitude = object.getString("leads_latitude");
                String longitude = object.getString("current_longitude");
                String latitude = object.getString("current_latitude");
                String leadsUserId = object.getString("leadsUserId");
                try {
                    // A missing coordinate gives null to parseDouble, which throws
                    // NullPointerException rather than NumberFormatException; the catch below
                    // handles both.
                    LocationCheckResult result = LocationChecker.check(Double.parseDouble(leadsLongitude), Double.parseDouble(leadsLatitude),
                            Double.parseDouble(longitude), Double.parseDouble(latitude));

                    // Any of the three flags leads to the photo page, and a warning also shows
                    // result.message as a toast; a result with none of them set is answered
                    // directly with that message.
                    if (result.isBlocked() || result.isLimited() || result.isWarning()) {
                        if (result.isWarning()) {
                            // Posted to the main looper so the toast is created on the UI thread
                            // whatever thread execute runs on; it is skipped when no activity is
                            // found for the web view.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (BridgeReply.getActivity(mWebView) != null) {
                                        Toast.makeText(BridgeReply.getActivity(mWebView), result.message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }

                        // Each value becomes a query parameter only when non-empty, and
                        // coordinates are added only as complete longitude and latitude pairs;
                        // with leadsId 12, taskId 34 and no leadsUserId the query starts
                        // leadsId=12&taskId=34.
                        Uri.Builder builder =
                                Uri.parse("router://native.m.1688.com/page/meldeNixPhoto.html").buildUpon();
                        if (isNotEmpty(leadsId)) {
                            builder.appendQueryParameter("leadsId", leadsId);
                        }
                        if (isNotEmpty(taskId)) {
                            builder.appendQueryParameter("taskId", taskId);
                        }

                        if (isNotEmpty(leadsLongitude) && isNotEmpty(leadsLatitude)) {
                            builder.appendQueryParameter("leadsLongitude", leadsLongitude)
                                    .appendQueryParameter("leadsLatitude", leadsLatitude);
                        }

                        if (isNotEmpty(latitude) && isNotEmpty(longitude)) {
                            builder.appendQueryParameter("longitude", longitude)
                                    .appendQueryParameter("latitude", latitude);
                        }

                        if (isNotEmpty(leadsUserId)) {
                            builder.appendQueryParameter("leadsUserId", leadsUserId);
                        }
                        Uri uri = builder.build();
                        // The raw JSON argument is passed along with the built URI, and no reply
                        // is sent here; the answer arrives later through the broadcast that
                        // backToWeb handles.
                        Navigator.navigate(mCallBackContext.getWebview().getContext(), uri.toString(), s1, true);
                    } else {
                        // Sent as a success carrying only alertText, so the page gets a normal
                        // answer rather than an error when none of the flags is set.
                        HashMap<String,String> code = new HashMap<>();
                        code.put("alertText",result.message);
                        BridgeReply.replySuccessMap(mCallBackContext,code);
                    }
                } catch (NumberFormatException | NullPointerException e) {
                    PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("LstTracker");
                    hitBuilder.putProperty("excep", e.getLocalizedMessage());
                    hitBuilder.send2();

                    BridgeReply.replyError(mCallBackContext, "数据异常");
                }
            }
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
        filter.addAction("com.meldenix.reg.result");
        // Registered with the application context, so the receiver stays registered until
        // onDestroy removes it, not until any one activity ends.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(mBroadcastReceiver, filter);
        this.mWebView = iWVWebView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver from the same app-wide LocalBroadcastManager, reached through the
        // stored callback's web view context, so an earlier execute call is required.
        LocalBroadcastManager.getInstance(mCallBackContext.getWebview().getContext()).unregisterReceiver(mBroadcastReceiver);
    }
}
