/*
 * Connects a popup library to this app: it runs a server check before a popup is shown, supplies
 * the web view class, opens URLs and installs a route interceptor. startPopCheckRequest reads the
 * popup's check config and may wait a random delay. It then calls sendUserCheckRequest, which
 * posts an Mtop request and reports a show or no-show decision to the listener. pendingRequests,
 * keyed by popup UUID, is shared by the send path, the finish callback and cancelPopCheckRequest,
 * so a result for a cancelled popup is ignored. When a check fails, the popup is allowed unless
 * strictMode is set.
 */
package com.alibaba.wireless.lstretailer.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.poplayer.EvneLor;
import com.alibaba.poplayer.layermanager.PopRequest;
import com.alibaba.poplayer.norm.IUserCheckRequestListener;
import com.alibaba.poplayer.trigger.HuDongPopRequest;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.evnelor.LstEvneLor;
import com.alibaba.wireless.evnelor.LstEvnelorWebView;
import com.alibaba.wireless.poplayer.model.UserCheckMtopData;
import com.alibaba.wireless.poplayer.model.UserCheckMtopResponce;

import app.bridge.JsonUtils2;
import app.nav.router.Interceptor2;
import app.nav.router.RouteRegistry;
import app.nav.router.rule.EvneLorRule;
import app.service2.NavigationService;
import app.router.Router;
import app.core.base.poplayer.SearchParams;
import app.service3.ServiceManager;
import app.log.Logger2;
import app.util3.AppContext;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;
import mtopsdk.mtop.util.ReflectUtil;

/**
 * Adapter that plugs EvneLor's user-check requests, web view class, navigation and route
 * interception into this app. Pending check requests are kept per popup UUID so they can be
 * cancelled and so a late result for a cancelled request is dropped.
 */
public class LstFaceAdapter extends SearchParams {
    /**
     * Maps a popup UUID to its call handle. The presence of a key means the check is still
     * waiting. The weak reference is used only to cancel the call, and it holds null until
     * asyncRequest has returned a handle.
     */
    public HashMap<String, WeakReference<ApiID>> pendingRequests = new HashMap<>();

    /**
     * 发送用户校验mtop请求，并将结果回调给监听者
     */
    public final void sendUserCheckRequest(final String api, final JSONObject checkParams,
                                           final HuDongPopRequest item, final IUserCheckRequestListener listener) {
        try {
            // When the API name, the params or the request is missing, the method returns without
            // ever calling the listener.
            if (TextUtils.isEmpty(api) || checkParams == null || item == null) {
                return;
            }
            // Defaults apply when a key is absent: version "1.0", an empty bizType (not sent at
            // all), a 3000 ms socket timeout, and non-strict mode, where failures allow the popup.
            String version = "1.0";
            if (checkParams.containsKey("version")) {
                version = checkParams.getString("version");
            }
            String bizType = "";
            if (checkParams.containsKey("bizType")) {
                bizType = checkParams.getString("bizType");
            }
            int timeoutMs = 3000;
            if (checkParams.containsKey("timeoutMs")) {
                timeoutMs = checkParams.getInteger("timeoutMs");
            }
            boolean strictMode = false;
            if (checkParams.containsKey("strictMode")) {
                strictMode = checkParams.getBoolean("strictMode");
            }

            //构建request对象
            final MtopRequest request = new MtopRequest();
            //设置API和VERSION，用户系统识别该请求的作用
            request.setApiName(api);
            request.setVersion(version);
            request.setNeedEcode(false); //根据实际API需求确定
            // The same UUID keys pendingRequests and is sent in bizParam, so a server reply can be
            // matched to its popup.
            final String uuid = HuDongPopRequest.getUUID(item);
            //所有请求参数都在parmas里传入
            Map<String, String> parmas = new HashMap<String, String>();
            if (!TextUtils.isEmpty(bizType)) {
                parmas.put("bizType", bizType); // 根据业务实际生活传递相应的参数给到后台校验类
            }
            // bizParam bundles the popup's config params, the uri and param of the event that
            // triggered it, and the UUID. The bundle is sent as one JSON string under the key
            // "bizParam".
            JSONObject bizParam = new JSONObject();
            bizParam.put("evnelorParams", item.mConfigItem.params);
            bizParam.put("triggerUri", item.getEvent().uri);
            bizParam.put("triggerParam", item.getEvent().param);
            bizParam.put("uuid", uuid);

            parmas.put("bizParam", bizParam.toJSONString());
            request.setData(ReflectUtil.convertMapToDataStr(parmas));
            // Copied into a final local so the anonymous callback below can read it.
            final boolean fStrictMode = strictMode;
            // The map entry is added before asyncRequest, so a callback that fires early still
            // finds it and notifies the listener.
            pendingRequests.put(uuid, new WeakReference<ApiID>(null));
            ApiID apiID = Mtop.instance("INNER", EvneLor.getReference().getApp())
                    .build(request, LstEvneLor.getAppKey())
                    .addListener(new MtopCallback.MtopFinishListener() {
                        @Override
                        public void onFinished(MtopFinishEvent event, Object context) {
                            PopLayerLog.Logi("startPopCheckRequest.sendUserCheckRequest.onFinished.uuid=%s", uuid);
                            // cancelPopCheckRequest removes the key, so a reply that arrives after
                            // a cancel is dropped and the listener is never called.
                            if (!pendingRequests.containsKey(uuid)) {
                                return;
                            }
                            // Removing the key before notifying makes a later cancel find nothing,
                            // so it returns false.
                            pendingRequests.remove(uuid);
                            //处理拿到结果
                            MtopResponse response = event.getMtopResponse();
                            Map<String, Object> obj = new HashMap<String, Object>();
                            try {
                                if (response != null) {
                                    {
                                        // appendInfo passes the ret, mapping and response codes so
                                        // the listener can tell failure kinds apart. "result"
                                        // holds the parsed body, or null when there is no body.
                                        Map<String, Object> appendInfoMap = new HashMap<>();
                                        appendInfoMap.put("retCode", response.getRetCode());
                                        appendInfoMap.put("mappingCode", response.getMappingCode());
                                        appendInfoMap.put("responseCode", response.getResponseCode());
                                        obj.put("appendInfo", new JSONObject(appendInfoMap));

                                        obj.put("result", response.getBytedata() != null ?
                                                JSON.parseObject(new String(response.getBytedata())) : null);
                                    }
                                    //判断是否成功
                                    if (response.isApiSuccess()) {
                                        // On API success, the decision is the isPop flag of the
                                        // parsed data, not the strict-mode default.
                                        UserCheckMtopData data = (UserCheckMtopData) MtopConvert.jsonToOutputDO(response.getBytedata(),
                                                UserCheckMtopResponce.class).getData();
                                        listener.onFinished(data.isPop(), obj);
                                    } else {
                                        // When the API is not successful, strict mode denies the
                                        // popup and otherwise allows it. For example, with
                                        // strictMode false, a server error sends true together
                                        // with the codes in appendInfo.
                                        listener.onFinished(fStrictMode ? false : true, obj);
                                    }
                                } else {
                                    listener.onFinished(fStrictMode ? false : true, obj);
                                }
                            } catch (Throwable throwable) {
                                // Any throw while parsing or converting the body ends here.
                                // "result" is rebuilt from the raw body with JsonUtils2, and the
                                // decision follows strictMode as on failure.
                                PopLayerLog.dealException("startPopCheckRequest.asyncRequest.onFinished.error", throwable);
                                obj.put("result", response != null && response.getBytedata() != null ?
                                        JsonUtils2.parseObject(new String(response.getBytedata())) : null);
                                listener.onFinished(fStrictMode ? false : true, obj);
                            }
                        }
                    })
                    .reqMethod(MethodEnum.POST)
                    //设置超时时间

                    .setConnectionTimeoutMilliSecond(3000)
                    .setSocketTimeoutMilliSecond(timeoutMs)
                    //调用异步发送请求
                    .asyncRequest();

            // Updated after sending so cancelPopCheckRequest can cancel this call, unless it has
            // already finished.
            if (pendingRequests.containsKey(uuid)) {
                pendingRequests.put(uuid, new WeakReference<>(apiID));
            }
        } catch (Throwable throwable) {
            // This is the fallback for errors before or during sending. It allows the popup unless
            // checkParams says strict, and it passes no info map.
            listener.onFinished(checkParams != null && !checkParams.getBooleanValue("strictMode") ? true : false, null);
            PopLayerLog.dealException("startPopCheckRequest.sendUserCheckRequest.error", throwable);
        }
    }

    @Override
    public Class getWebViewClass() {
        // The class returned here is the web view class handed to the popup library.
        return LstEvnelorWebView.class;
    }

    /**
     * Returns false when this adapter does not handle the check: a null argument, a request that
     * is not a HuDongPopRequest, or empty popCheckParams. Otherwise it returns true, including
     * when the decision was reported immediately.
     */
    @Override
    public boolean startPopCheckRequest(PopRequest p, final IUserCheckRequestListener listener) {
        if (p != null && listener != null && p instanceof HuDongPopRequest) {
            final HuDongPopRequest item = (HuDongPopRequest) p;
            String popCheckParams = item.getConfigItem().popCheckParams;
            if (TextUtils.isEmpty(popCheckParams)) {
                return false;
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = JSON.parseObject(popCheckParams);
                // popCheckParams supplies sliceMs and name, which is used as the Mtop API name. It
                // also carries the keys that sendUserCheckRequest reads.
                long sliceMs = 0;
                if (jsonObject.containsKey("sliceMs")) {
                    sliceMs = jsonObject.getLong("sliceMs");
                }
                String name = "";
                if (jsonObject.containsKey("name")) {
                    name = jsonObject.getString("name");
                }

                // With no API name, no request is sent and the listener is answered at once: allow
                // unless strict.
                if (TextUtils.isEmpty(name)) {
                    listener.onFinished(jsonObject.getBooleanValue("strictMode") ? false : true, null);
                    return true;
                }

                if (sliceMs > 0) {
                    final String finalName = name;
                    final JSONObject finalJsonObject = jsonObject;
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    // A random delay spreads checks across the slice so they do not all fire
                    // together. For example, sliceMs 5000 gives a delay below 5000 ms, after which
                    // the request is sent from the main looper.
                    long delayMs = Math.abs(new Random(System.nanoTime()).nextLong()) % sliceMs;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendUserCheckRequest(finalName, finalJsonObject, item, listener);
                        }
                    }, delayMs);
                    PopLayerLog.Logi("startPopCheckRequest.sliceMs=" + sliceMs + ".delayMs=" + delayMs);
                } else {
                    // With no positive sliceMs, the request is sent immediately on the calling
                    // thread.
                    sendUserCheckRequest(name, jsonObject, item, listener);
                }
            } catch (Throwable throwable) {
                // If the JSON failed to parse, jsonObject is still null and the popup is denied.
                // If parsing worked and a later step threw, the popup is allowed unless strictMode
                // is set.
                listener.onFinished(jsonObject != null && !jsonObject.getBooleanValue("strictMode") ? true : false, null);
                PopLayerLog.dealException("startPopCheckRequest.error.", throwable);
            }
            return true;
        }
        return false;
    }

    /**
     * Cancels only when a live handle is stored. Between the null placeholder and the update after
     * sending, nothing is cancelled: the entry stays and false is returned. The return value is
     * otherwise the result of cancelApiCall.
     */
    @Override
    public boolean cancelPopCheckRequest(PopRequest p) {
        try {
            String uuid = HuDongPopRequest.getUUID(p);
            PopLayerLog.Logi("startPopCheckRequest.cancelPopCheckRequest.uuid=%s", uuid);
            boolean ok = false;
            if (pendingRequests.containsKey(uuid) && pendingRequests.get(uuid) != null && pendingRequests.get(uuid).get() != null) {
                ok = pendingRequests.get(uuid).get().cancelApiCall();
                pendingRequests.remove(uuid);
            }
            return ok;
        } catch (Throwable e) {
            PopLayerLog.dealException("cancelPopCheckRequest.error", e);
            return false;
        }
    }

    @Override
    public String getCurAppVersion(Context context) {
        // Reports the app's version name and ignores the passed context.
        return AppContext.getVersionName();
    }

    @Override
    public void navToUrl(Context context, String url) {
        // The URL is opened through the app's NavigationService rather than by starting an Intent
        // directly.
        ServiceManager.getOrCreate(NavigationService.class).openUri(context, Uri.parse(url));
    }

    @Override
    public void registerNavPreprocessor(Context context, EvneLor evneLor) {
        // The interceptor sees every routed URI, and the EvneLorRule is registered with the Router
        // under its own rule key.
        RouteRegistry.addInterceptor(new EvneLorHooker());

        EvneLorRule rule = new EvneLorRule();
        Router.getInstance().addRule(rule.getRule(), rule);
    }

    /**
     * Catches routes whose URI starts with "evnelor" and sends them as a local EvneLor broadcast
     * instead of navigating.
     */
    public static class EvneLorHooker implements Interceptor2 {
        @Override
        public int intercept(RoutingModel target) {
            // Returns -1 when the route was consumed by sending a broadcast, and 0 otherwise. A
            // throw, for example from a null uri, is logged and also yields 0.
            int result = 0;
            try {
                String uri = target.uri;
                // The prefix check is case-sensitive. The whole URI is put into both the "event"
                // extra and the "param" extra.
                if (uri.startsWith("evnelor")) {
                    Intent popIntent = new Intent("com.alibaba.poplayer.EvneLor.action.POP");
                    popIntent.putExtra("event", uri);
                    popIntent.putExtra("param", uri);

                    LocalBroadcastManager.getInstance(AppContext.getApplication()).sendBroadcast(popIntent);
                    Logger2.info("TBEvnelor", "EvneLorHooker.hook.success");
                    return -1;
                }
            } catch (Throwable throwable) {
                Logger2.trace("TBEvnelor", "EvneLorHooker.hook.error");
            }
            return result;
        }

        @Override
        public RoutingModel call(RoutingModel target) {
            int result = intercept(target);
            // Returning null stops navigation for a consumed route. Any other result passes the
            // same target on unchanged.
            if (result == 1 || result == -1) {
                return null;
            } else {
                return target;
            }
        }
    }
}
