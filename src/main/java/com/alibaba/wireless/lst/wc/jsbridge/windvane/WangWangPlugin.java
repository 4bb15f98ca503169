/*
 * Answers "messageBrief" with a JSON object filled from the handler's navigation bar and status
 * bar heights, plus a fixed contact count of 0.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.navigation.actionbar.SystemBarMetrics;
import app.bridge.BridgeReply;

public class WangWangPlugin extends BaseWvPlugin {

    public static final String METHOD_MSG_BRIEF = "messageBrief";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        SystemBarMetrics handler = getWangWangHandler(callback);
        Context context = handler == null ? null : getContext(callback);
        // Without a handler every action returns false.
        if (handler == null) {
            return false;
        }

        if (METHOD_MSG_BRIEF.equals(action)) {
            JSONObject data = new JSONObject();
            data.put("wangwangMessageCount", handler.getNavigationBarHeight(context));
            data.put("wangwangSystemCount", handler.getStatusBarHeight(context));
            data.put("wangwangContractCount", 0);
            BridgeReply.replySuccessJson(callback, data);
            return true;
        }

        // Other actions return false rather than going to the base plugin.
        return false;
    }
}
