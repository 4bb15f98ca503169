/*
 * Caches the bizType and targetId resolved for each ccode as a JSON string in shared preferences,
 * under one key per ccode.
 */
package com.taobao.message.chat.page.chat.chatparser;

import androidx.annotation.Nullable;

import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadBizTypeStore {

    public static final String SP_NAMESPACE = "compat_mapping_ccode_biztype_targetid";
    public static final String SP_KEY = "compat_ccode_mapping";

    @Nullable
    public static JSONObject get(String ccode) {
        JSONObject result = null;
        // The key is SP_KEY followed by the ccode, so different ccodes get different keys.
        String json = SharedPreferencesUtil.getStringSharedPreference(SP_NAMESPACE, SP_KEY + ccode, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject dataJson = new JSONObject(json);
            result = new JSONObject();
            // The stored entry is wrapped under its ccode so callers can read it with the same
            // getJSONObject(ccode) lookup as a remote reply; an unparseable entry returns null
            // like a missing one.
            result.put(ccode, dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    public static void put(String ccode, int bizType, String targetId) {
        JSONObject value = new JSONObject();
        try {
            value.put("bizType", bizType);
            value.put("targetId", targetId);
            SharedPreferencesUtil.addStringSharedPreference(SP_NAMESPACE, SP_KEY + ccode, value.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
