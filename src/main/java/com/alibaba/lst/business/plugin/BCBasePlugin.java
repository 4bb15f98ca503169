/*
 * Answers the web bridge action getShopInfo by wrapping the shop configuration from the
 * PickUpStationTask singleton under a data key and replying success. Every other action returns
 * false, so the bridge treats it as unhandled.
 */
package com.alibaba.lst.business.plugin;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.prefetch.PickUpStationTask;
import app.bridge.BridgeReply;

/**
 * 自定义BC主端通用方法
 */
public class BCBasePlugin extends BaseWvPlugin {

    public static final String METHOD_SHOP_INFO = "getShopInfo";//获取自定义端配置信息
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        switch (action) {
            case METHOD_SHOP_INFO:
                JSONObject config = PickUpStationTask.getInstance().getShopInfoOrEmpty();
                JSONObject result = new JSONObject();
                // Pages read the configuration from result.data.
                result.put("data",config);
                BridgeReply.replySuccessWithTracking(callback, result);
                return true;

            default:
                break;
        }

        return false;
    }
}
