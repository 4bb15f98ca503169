/*
 * Sends MTOP requests on behalf of Flutter code. The request version, encoding, session and HTTP
 * method come from control keys in the JSON params: VERSION, NEED_ECODE, NEED_SESSION and
 * USE_POST. Each key is read and then removed, and the remaining params become the request data.
 * The call is asynchronous with 5-second timeouts, and the result is posted to the main thread. On
 * success the callback gets the data object; on failure it gets an error object. The MtopService
 * overload only adapts its callback type and delegates to the main request method.
 */
package com.alibaba.wireless.lstretailer.flutter.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import app.services.mtop.MtopService;
import app.util3.AppContext;
import tcc.flutter.mtop.bridge.service.MtopResultCallback;
import tcc.flutter.mtop.bridge.service.TccMtopService;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class TccMtopServiceImpl implements TccMtopService, MtopService {

    /** The same request for the Flutter channel's MtopService (FlutterServicePlugin's mtop calls). */
    @Override
    public void request(String api, JSONObject jsonParams, final app.services.mtop.MtopCallback callback, Context context) {
        // The adapter casts the data to JSONObject. When there is no response, the data is null
        // and is passed on as null.
        request(api, jsonParams, new MtopResultCallback() {
            @Override
            public void onResult(boolean success, Object data) {
                callback.onResult(success, (JSONObject) data);
            }
        }, context);
    }

    /**
     * @param api             api名字，如"com.taobao.shop.show"
     * @param jsonParams        参数列表
     * @param callback          回调fluttor函数
     */
    @Override
    public void request(String api, JSONObject jsonParams, MtopResultCallback callback, Context context) {
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        // Defaults when a key is absent: version "1.0", ecode and session true, GET.
        Boolean usePost = false;
        // The caller's JSONObject is changed in place, since the control keys are removed from it.
        if (jsonParams != null) {
            String version = jsonParams.getString("VERSION");
            if (!TextUtils.isEmpty(version)) {
                request.setVersion(version);
                jsonParams.remove("VERSION");
            } else {
                request.setVersion("1.0");
            }
            Boolean needEcode = jsonParams.getBoolean("NEED_ECODE");
            if (needEcode != null) {
                request.setNeedEcode(needEcode);
                jsonParams.remove("NEED_ECODE");
            } else {
                request.setNeedEcode(true);
            }
            Boolean needSession = jsonParams.getBoolean("NEED_SESSION");
            if (needSession != null) {
                request.setNeedSession(needSession);
                jsonParams.remove("NEED_SESSION");
            } else {
                request.setNeedSession(true);
            }
            Boolean postbool = jsonParams.getBoolean("USE_POST");
            if (postbool != null) {
                usePost = postbool;
                jsonParams.remove("USE_POST");
            }
            // Example: {"VERSION":"2.0","USE_POST":true,"id":5} sends version 2.0 by POST with
            // data {"id":5}.
            request.setData(jsonParams.toJSONString());
        } else {
            // With null params only the version is set, and no data is attached.
            request.setVersion("1.0");
        }

        MtopBuilder builder = Mtop.instance(context).build(request, AppContext.getChannel());
        builder.setConnectionTimeoutMilliSecond(5 * 1000);
        builder.setSocketTimeoutMilliSecond(5 * 1000);
        // The main-looper handler makes every callback run on the main thread, whichever thread
        // the SDK finishes on.
        final Handler handler = new Handler(Looper.getMainLooper());
        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object context) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A missing event or response is reported as a failure with null data.
                        if (event != null && event.mtopResponse != null) {
                            MtopResponse response = event.mtopResponse;

                            // The error object built here is only delivered when the API did not
                            // succeed.
                            JSONObject object = new JSONObject();
                            object.put("responseCode", response.getResponseCode());
                            object.put("errCode", response.getRetCode());
                            object.put("errDescription", response.getRetMsg());
                            // If the API succeeds but returns no data, an empty object is
                            // delivered.
                            if (response.isApiSuccess()) {
                                org.json.JSONObject jsonObject = response.getDataJsonObject();
                                if (jsonObject != null) {
                                    // Clearing UseBigDecimal makes decimal numbers parse as Double
                                    // rather than BigDecimal, so 1.5 arrives as a Double.
                                    callback.onResult(true,
                                            JSON.parseObject(jsonObject.toString(),
                                                    JSONObject.class,
                                                    JSON.DEFAULT_PARSER_FEATURE & ~Feature.UseBigDecimal.mask));

                                } else {
                                    callback.onResult(true, new JSONObject());
                                }
                            } else {
                                callback.onResult(false, object);
                            }
                        } else {
                            callback.onResult(false, null);
                        }
                    }
                });
            }
        });
        // USE_POST only chooses the method; absent or false means GET.
        builder.reqMethod(usePost ? MethodEnum.POST : MethodEnum.GET);
        // This returns at once; the result arrives later through the finish listener above.
        builder.asyncRequest();
    }
}
