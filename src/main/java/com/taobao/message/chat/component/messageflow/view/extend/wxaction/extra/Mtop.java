package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IActionParser;
import com.taobao.message.kit.DependencyManager;
import com.taobao.message.kit.network.IBaseConnectionAdapter;
import com.taobao.message.kit.network.IResultListener;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.TaoIdentifierProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * The "mtop" action (wangx://mtop/request?data={"api":...,"v":...,"needecode":...,"needsession":...,
 * "params":{...}}): sends the request its data describes through the messaging kit's upstream
 * connection, for the current account.
 */
public class Mtop implements IActionParser {

    public static final String TAG = "WxActionMtop";

    @Override
    public boolean parse(Context context, Uri action, String longNick) {
        String data = action.getQueryParameter("data");
        JSONObject json = TextUtils.isEmpty(data) ? null : JSON.parseObject(data);
        if (json == null || TextUtils.isEmpty(json.getString("api"))) {
            MessageLog.e(TAG, "no api in " + action);
            return false;
        }
        IBaseConnectionAdapter connection = DependencyManager.getUpstreamConnectionAdapter();
        if (connection == null) {
            MessageLog.e(TAG, "no connection for " + json.getString("api"));
            return false;
        }
        Map<String, Object> request = new HashMap<>();
        request.put("apiName", json.getString("api"));
        request.put("apiVersion", json.getString("v"));
        request.put("needEcode", json.getBooleanValue("needecode"));
        request.put("needSession", json.getBooleanValue("needsession"));
        JSONObject params = json.getJSONObject("params");
        request.put("requestData", params == null ? "{}" : params.toJSONString());
        connection.onAsyncRequest(TaoIdentifierProvider.getIdentifier(), request, new IResultListener() {
            @Override
            public void onResult(int resultCode, Map<String, Object> result) {
                MessageLog.i(TAG, request.get("apiName") + " answered " + resultCode + " " + result);
            }
        });
        return true;
    }
}
