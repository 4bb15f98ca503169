/*
 * Answers the web bridge action getSwitch with the global recommendation switch, read as a string
 * from a named shared-preferences file and defaulting to true when never set. A missing callback
 * or context fails the call before any lookup, and every other action returns false.
 */
package com.alibaba.lst.business.plugin;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.core.SharedPrefsUtils;
import app.bridge.BridgeReply;

public class LstGlobalRecommendSwitch extends BaseWvPlugin {

    public static final String SHAREPREFERENCES_KEY_GARSAVEX_FILE = "sharepreferences_key_garsavex_file";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // mContext is refreshed from each callback, so the check below uses the current caller's
        // context.
        mContext = this.getContext(callback);
        if (callback == null || mContext == null) {
            if (callback != null) {
                callback.error();
            }
            return false;
        }
        try {
            if (TextUtils.equals(action, "getSwitch")) {
                JSONObject jsonObject = new JSONObject();
                String switchStr = SharedPrefsUtils.getPrefStringOr(SHAREPREFERENCES_KEY_GARSAVEX_FILE, "lst_global_recommend_switch", "true");
                // The value is sent as text, such as "true" or "false", not as a boolean, so pages
                // must compare the string.
                jsonObject.put("switchOpen", switchStr);
                BridgeReply.replySuccessJson(callback, jsonObject);
                return true;
            }
        } catch (Throwable throwable) {
            // Any throwable during the lookup sends an error, and execution then falls through to
            // return false.
            callback.error();
        }
        return false;
    }

}
