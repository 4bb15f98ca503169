/*
 * Reads or clears a per-type badge counter in a KeyValueStore taken from the callback; the params
 * carry the counter key under "TYPE". getUnreadCount replies with a one-entry JSON object mapping
 * the type to its count as a string. clearUnreadCount removes the key and sends no reply.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.navigation.actionbar.KeyValueStore;
import app.bridge.BridgeReply;

public class BadgePlugin extends BaseWvPlugin {

    public static final String METHOD_GET_UNREAD_COUNT = "getUnreadCount";
    public static final String METHOD_CLEAR_UNREAD_COUNT = "clearUnreadCount";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        KeyValueStore handler = getBadgeHandler(callback);
        if (handler == null) {
            return false;
        }
        // If the params parse to null, type stays null and is passed on to the store as is.
        String type = null;
        JSONObject args = JSON.parseObject(params);
        if (args != null) {
            type = args.getString("TYPE");
        }

        switch (action) {
            case METHOD_GET_UNREAD_COUNT:
                getUnreadCount(type, handler, callback);
                return true;
            case METHOD_CLEAR_UNREAD_COUNT:
                clearUnreadCount(type, handler);
                return true;
            default:
                return false;
        }
    }

    private void clearUnreadCount(String type, KeyValueStore service) {
        service.removeKey(type);
    }

    private void getUnreadCount(String type, KeyValueStore service, WVCallBackContext callback) {
        if (callback != null) {
            JSONObject resultObject = new JSONObject();
            // The count is sent as a string under the type name itself, e.g. TYPE "im" with a
            // count of 3 replies {"im":"3"}.
            resultObject.put(type, String.valueOf(service.getIntValue(type)));
            BridgeReply.replySuccessJson(callback, resultObject);
        }
    }
}
