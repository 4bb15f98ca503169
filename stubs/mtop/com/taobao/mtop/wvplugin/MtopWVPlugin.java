// Stand-in for the MTOP WindVane plugin (com.taobao.mtop.wvplugin): registered as "MtopWVPlugin"; its
// "send" action sends the page's request ({api, v, data, ecode}) through the MTOP stand-in on a
// background thread and answers the page with {api, v, ret, data}: success when the API succeeded.
package com.taobao.mtop.wvplugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class MtopWVPlugin extends WVApiPlugin {
    public static final String NAME = "MtopWVPlugin";

    public static void register() {
        WVPluginManager.registerPlugin(NAME, MtopWVPlugin.class);
    }

    @Override
    public boolean execute(String action, final String params, final WVCallBackContext callback) {
        if (!"send".equals(action)) {
            return false;
        }
        final JSONObject p;
        try {
            p = JSON.parseObject(params);
        } catch (Exception e) {
            callback.error();
            return true;
        }
        if (p == null || p.getString("api") == null) {
            callback.error();
            return true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                MtopRequest request = new MtopRequest();
                request.setApiName(p.getString("api"));
                request.setVersion(p.containsKey("v") ? p.getString("v") : "1.0");
                Object data = p.get("data");
                request.setData(data == null ? "{}" : data instanceof String ? (String) data : JSON.toJSONString(data));
                request.setNeedEcode("1".equals(p.getString("ecode")) || "true".equals(p.getString("ecode")));
                MtopResponse response = Mtop.instance(mContext).build(request, null).syncRequest();
                JSONObject answer = new JSONObject();
                answer.put("api", request.getApiName());
                answer.put("v", request.getVersion());
                JSONArray ret = new JSONArray();
                ret.add(response.getRetCode() + "::" + response.getRetMsg());
                answer.put("ret", ret);
                byte[] bytes = response.getBytedata();
                if (bytes != null) {
                    try {
                        JSONObject body = JSON.parseObject(new String(bytes, "UTF-8"));
                        answer.put("data", body != null && body.containsKey("data") ? body.get("data") : body);
                    } catch (Exception ignored) {
                        // an unreadable body leaves data out
                    }
                }
                if (response.isApiSuccess()) {
                    callback.success(answer.toJSONString());
                } else {
                    callback.error(answer.toJSONString());
                }
            }
        }, NAME).start();
        return true;
    }
}
