/*
 * Maps three page actions to calls on the handler from getUtHandler; each reads v5type from the
 * JSON params and replies success right after the call. pageButtonClick passes only v5type, the
 * WithPageName variant adds pagename, and the Ext variant wraps content in a one-element array.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.navigation.actionbar.MessageDisplayer;
import app.bridge.JsonUtils2;

/**
 *  ut 相关
 *  param: v5type
 */

public class UTPlugin extends BaseWvPlugin {
    public static final String METHOD_PAGE_BTN_CLICK = "pageButtonClick";
    public static final String METHOD_PAGE_BTN_CLICK_WITH_NAME = "pageButtonClickExtWithPageName";
    public static final String METHOD_PAGE_BTN_CLICK_EXT = "pageButtonClickExt";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {

        MessageDisplayer utHandler = getUtHandler(callback);
        if (utHandler == null) {
            return false;
        }

        Context context = getContext(callback);

        JSONObject json = JsonUtils2.parseObject(params);
        // Unparseable params get error() and true before the action is checked, so an unknown
        // action with bad params still counts as handled.
        if (json == null) {
            callback.error();
            return true;
        }

        if (METHOD_PAGE_BTN_CLICK.equals(action)) {
            String type = json.getString("v5type");
            utHandler.showToast(context, type);
            callback.success();
            return true;

        } else if (METHOD_PAGE_BTN_CLICK_WITH_NAME.equals(action)) {
            String type = json.getString("v5type");
            String pageName = json.getString("pagename");
            utHandler.showMessage(context, pageName, type);
            callback.success();
            return true;

        } else if (METHOD_PAGE_BTN_CLICK_EXT.equals(action)) {
            String type = json.getString("v5type");
            String content = json.getString("content");
            // content is wrapped as a single-element array; a missing content key becomes [null].
            utHandler.showFormattedMessage(context, type, new String[]{content});
            callback.success();
            return true;
        }

        return false;
    }
}
