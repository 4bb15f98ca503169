package com.alibaba.poplayerconsole.debug;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.poplayer.utils.PopLayerLog;

import org.json.JSONObject;

/**
 * The pop layer's debug bridge for pages (WVEvneLorManager): its actions are EvneLorMockManager's
 * (mock configs and the mock clock).
 */
public class EvneLorDebugManager extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        try {
            JSONObject json = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
            boolean persistent = json.optBoolean("persistent", false);
            EvneLorMockManager manager = EvneLorMockManager.instance();
            if ("startMock".equals(action)) {
                manager.startMock(json.optString("config"), persistent);
            } else if ("stopMock".equals(action)) {
                manager.stopMock();
            } else if ("startMockTimeTravelSec".equals(action)) {
                manager.startMockTimeTravelSec(json.optLong("seconds"), persistent);
            } else if ("stopMockTimeTravelSec".equals(action)) {
                manager.stopMockTimeTravelSec();
            } else {
                callback.error();
                return false;
            }
            callback.success();
            return true;
        } catch (Throwable e) {
            PopLayerLog.dealException("EvneLorDebugManager.execute.error", e);
            callback.error();
            return false;
        }
    }
}
