package com.taobao.message.bridge.aliweex.adapter.module.mtop;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.bridge.weex.annotation.JSMethod;
import com.taobao.message.bridge.weex.bridge.JSCallback;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.message_open_api_adapter.weexbase.WXModuleMsg;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * MTOP module: sends the request the page describes (api, v, data, ecode/needLogin, type "POST"
 * or post) and answers with the response as page script reads it (api, v, ret ["code::msg"],
 * data). send answers every response through its one callback; request answers a success through
 * the first and anything else through the second.
 */
public class WXMtopModule extends WXModuleMsg {
    public static final String TAG = "WXMtopModule";

    @JSMethod
    public void send(String params, JSCallback callback) {
        JSONObject param;
        try {
            param = JSON.parseObject(params);
        } catch (Exception e) {
            param = null;
        }
        if (param == null) {
            if (callback != null) {
                callback.invoke(result(new MtopResponse("FAIL_SYS_PARAM_ERROR", "params is no JSON"), null));
            }
            return;
        }
        request(param, callback, callback);
    }

    @JSMethod
    public void request(JSONObject param, final JSCallback success, final JSCallback failure) {
        if (param == null || param.getString("api") == null) {
            if (failure != null) {
                failure.invoke(result(new MtopResponse("FAIL_SYS_PARAM_ERROR", "api is null"), param));
            }
            return;
        }
        final JSONObject requestParam = param;
        MtopRequest request = new MtopRequest();
        request.setApiName(param.getString("api"));
        request.setVersion(param.containsKey("v") ? param.getString("v") : "*");
        Object data = param.get("data");
        request.setData(data == null ? "{}" : (data instanceof String ? (String) data : JSON.toJSONString(data)));
        request.setNeedEcode(isTrue(param.get("ecode")) || isTrue(param.get("needLogin")));
        MtopBuilder builder = new MtopBuilder(request, Env.getTTID());
        boolean post = "POST".equalsIgnoreCase(param.getString("type")) || isTrue(param.get("post"));
        builder.reqMethod(post ? MethodEnum.POST : MethodEnum.GET);
        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object context) {
                MtopResponse response = event.getMtopResponse();
                JSONObject answer = result(response, requestParam);
                MessageLog.d(TAG, "answer " + answer);
                JSCallback callback = response != null && response.isApiSuccess() ? success : failure;
                if (callback != null) {
                    callback.invoke(answer);
                }
            }
        });
        builder.asyncRequest();
    }

    private static boolean isTrue(Object value) {
        return Boolean.TRUE.equals(value) || "1".equals(String.valueOf(value)) || "true".equals(String.valueOf(value));
    }

    private static JSONObject result(MtopResponse response, JSONObject param) {
        JSONObject result = new JSONObject();
        result.put("api", response.getApi() != null ? response.getApi() : (param == null ? null : param.getString("api")));
        result.put("v", response.getV() != null ? response.getV() : (param == null ? null : param.getString("v")));
        JSONArray ret = new JSONArray();
        ret.add(response.getRetCode() + "::" + response.getRetMsg());
        result.put("ret", ret);
        if (response.getDataJsonObject() != null) {
            result.put("data", JSON.parseObject(response.getDataJsonObject().toString()));
        } else {
            result.put("data", new JSONObject());
        }
        return result;
    }
}
