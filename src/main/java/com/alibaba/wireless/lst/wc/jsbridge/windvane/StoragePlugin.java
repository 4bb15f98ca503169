/*
 * Gives web pages get, save and remove on a key-value store taken from the handler for the
 * callback. Params must be a JSON object with a non-empty key; otherwise error() is sent and true
 * returned. A missing handler or an unknown action returns false.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.navigation.actionbar.ConfigStore;
import app.bridge.BridgeReply;
import app.bridge.JsonUtils2;

/**
 * 本地存储技术
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class StoragePlugin extends BaseWvPlugin {

    public static final String METHOD_GET = "get";
    public static final String METHOD_SAVE = "save";
    public static final String METHOD_REMOVE = "remove";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        ConfigStore storageHandler = getStorageHandler(callback);
        if (storageHandler == null) {
            return false;
        }

        JSONObject param = JsonUtils2.parseObject(params);
        // Validation runs before the action switch, so even an unknown action with bad params gets
        // error() and true rather than false.
        if (param == null) {
            callback.error();
            return true;
        }
        String key = param.getString("key");
        if (TextUtils.isEmpty(key)) {
            callback.error();
            return true;
        }
        Context context = getContext(callback);

        switch (action) {
            case METHOD_SAVE: {
                // value may be absent; whatever getString returns, including null, is passed to
                // setConfigValue.
                String value = param.getString("value");
                boolean success = storageHandler.setConfigValue(context, key, value);
                if (success) {
                    callback.success();
                } else {
                    callback.error();
                }

                return true;
            }

            case METHOD_GET: {
                String value = storageHandler.getConfigValue(context, key);
                // get always replies success and passes on the value exactly as getConfigValue
                // returns it.
                BridgeReply.replySuccessText(callback, value);
                return true;
            }
            case METHOD_REMOVE: {
                boolean success = storageHandler.removeConfig(context, key);
                if (success) {
                    callback.success();
                } else {
                    callback.error();
                }
                return true;
            }
            default:{
                return false;
            }
        }
    }
}
