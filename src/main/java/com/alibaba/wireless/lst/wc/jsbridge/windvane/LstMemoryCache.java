/*
 * Gives the page a key-value store with read and write actions backed by MemoryCache. Values live
 * in memory or, when persisted is true, in storage reached through a Context. Calls that pass the
 * action and context checks parse params into JSON, read the userIsolated and persisted flags
 * (both default to false) and pass them through to MemoryCache. read replies {"value": ...},
 * keeping JSON objects as objects and turning other values into strings. write replies with the
 * key that MemoryCache returns.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.tracking2.PageTracker;
import app.util3.MemoryCache;

import org.json.JSONException;

public class LstMemoryCache extends BaseWvPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        Context ctx = getContext(callback);

        if (TextUtils.isEmpty(action) || ctx == null) {
            return false;
        }

        // A parse failure is reported as a tracking hit and leaves data null, so the call returns
        // false instead of throwing.
        JSONObject data = null;
        try {
            data = JSON.parseObject(params);
        } catch (Exception e) {
            PageTracker.HitBuilder tracker = PageTracker.newCustomHit("LstMemoryCache");
            tracker.setEventName("parse_param_error");
            tracker.putProperty("exception", Log.getStackTraceString(e));
            tracker.send();
        }

        if (data == null) {
            return false;
        }

        // Each flag is read in its own try, so a bad value for one is tracked and leaves that flag
        // false without affecting the other.
        boolean userIsolated = false;
        try {
            userIsolated = data.getBooleanValue("userIsolated");
        } catch (Exception e) {
            PageTracker.HitBuilder tracker = PageTracker.newCustomHit("LstMemoryCache");
            tracker.setEventName("parse_userIsolated_error");
            tracker.putProperty("exception", Log.getStackTraceString(e));
            tracker.send();
        }

        boolean persisted = false;
        try {
            persisted = data.getBooleanValue("persisted");
        } catch (Exception e) {
            PageTracker.HitBuilder tracker = PageTracker.newCustomHit("LstMemoryCache");
            tracker.setEventName("parse_persisted_error");
            tracker.putProperty("exception", Log.getStackTraceString(e));
            tracker.send();
        }

        if ("read".equals(action)) {
            String key = data.getString("key");

            if (TextUtils.isEmpty(key)) {
                return false;
            }

            Object value = null;

            // Persisted reads go through getString with "" as the default argument. In-memory
            // reads use getValue and may yield null, in which case the reply has no "value" key.
            if (persisted) {
                value = MemoryCache.getInstance().getString(ctx, key, userIsolated, "");
            } else {
                value = MemoryCache.getInstance().getValue(key, userIsolated);
            }

            JSONObject map = new JSONObject();
            // A JSONObject value stays nested; anything else, including arrays, is sent as its
            // toString form.
            if (value instanceof JSONObject) {
                map.put("value", (JSONObject) value);
            } else if (value != null) {
                map.put("value", value.toString());
            }

            // The fastjson map is serialized again into an org.json object because WVResult takes
            // org.json data. On a JSONException the stack trace is only printed.
            try {
                WVResult wvResult = new WVResult();
                wvResult.setData(new org.json.JSONObject(map.toJSONString()));
                callback.success(wvResult);
            } catch (JSONException jex) {
                jex.printStackTrace();
            }

            return true;
        } else if ("write".equals(action)) {
            Object value = data.get("value");
            String key = data.getString("key");
            String key_result = null;
            // Persisted writes store the value serialized with JSON.toJSONString, so a string
            // value is kept with its quotes. In-memory writes keep the object itself.
            if (persisted) {
                key_result = MemoryCache.getInstance().putString2(ctx, key, JSON.toJSONString(value), userIsolated);
            } else {
                key_result = MemoryCache.getInstance().putValue(key, value, userIsolated);
            }

            // The reply carries the key returned by MemoryCache, not the key taken from params.
            WVResult wvResult = new WVResult();
            try {
                org.json.JSONObject keyMap = new org.json.JSONObject();
                keyMap.put("key", key_result);

                wvResult.setData(keyMap);
            } catch (JSONException jex) {
                jex.printStackTrace();
            }
            callback.success(wvResult);
            return true;
        }
        return false;
    }

}
