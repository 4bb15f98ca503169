package com.alibaba.wireless.evnelor;

import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.poplayer.EvneLor;
import com.alibaba.poplayer.utils.PopLayerLog;

import org.json.JSONObject;

/**
 * The pop layer's module for any web page (EvneLorWindvaneModule): a call raises a pop layer event,
 * the "event" and "param" of its params, as the app's own evnelor routes do (EvneLorHooker).
 */
public class EvneLorGlobalWVPlugin extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        try {
            JSONObject json = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
            String event = json.optString("event");
            if (TextUtils.isEmpty(event)) {
                callback.error();
                return false;
            }
            Intent popIntent = new Intent(EvneLor.ACTION_POP);
            popIntent.putExtra("event", event);
            popIntent.putExtra("param", json.optString("param"));
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(popIntent);
            callback.success();
            return true;
        } catch (Throwable e) {
            PopLayerLog.dealException("EvneLorGlobalWVPlugin.execute.error", e);
            callback.error();
            return false;
        }
    }
}
