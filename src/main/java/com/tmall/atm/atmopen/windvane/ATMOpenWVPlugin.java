/*
 * Serves a web page's JS bridge calls for session data: device serial, single or full config, GPS
 * info and client version. It also handles config listeners, tracking points and replies to notify
 * messages. execute maps each action name to a private handler, and each handler answers through
 * the callback context using the genSuccessResult and genErrorResult shapes. A single
 * ConfigChangedListener and the careKeys list are shared by add, remove and onDestroy, so keys
 * registered during the page's life are unregistered when the plugin is destroyed. register must
 * run before pages can call the plugin under the name "ATMOpenWVPlugin".
 */
package com.tmall.atm.atmopen.windvane;

import android.content.Context;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tmall.atm.atmbiz.thirdpartyapp.bridge.rapi.RAtmpMsgNotify;
import com.tmall.ighw.wc.annotations.Version;
import com.tmall.ighw.wc.plugins.JsResult;

import atm.client.sdk.core.ConfigListener;
import atm.client.sdk.core.SessionInfo;
import atm.client.sdk.core.log.AtmLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

@Version(2)
public class ATMOpenWVPlugin extends WVApiPlugin {

    /**
     * Binds the bridge name "ATMOpenWVPlugin" to this class; pages address their calls to that
     * name.
     */
    public static void register() {
        WVPluginManager.registerPlugin("ATMOpenWVPlugin", ATMOpenWVPlugin.class);
    }

    public static final String ACTION_GET_DEVICE_SN       = "getDeviceSn";
    public static final String ACTION_GET_TOTAL_CONFIG    = "getTotalConfig";
    public static final String ACTION_GET_CONFIG          = "getConfig";
    public static final String ACTION_ADD_CONFIG_LISTENER = "addConfigListener";
    public static final String ACTION_REMOVE_CONFIG_LISTENER = "removeConfigListener";
    public static final String ACTION_TRACK_POINT         = "trackPoint";
    public static final String ACTION_RESPONSE_ATMP_MSG   = "responseAtmpMsg";
    public static final String ACTION_GET_VERSION         = "getClientVersion";
    public static final String ACTION_GET_GPS = "getAtmGpsInfo";
    /**
     * Set in initialize and otherwise left unchanged here.
     */
    public IWVWebView                   iwvWebView;
    /**
     * Created lazily on the first addConfigListener call, then reused for every key.
     */
    public ConfigChangedListener        configChangedListener;
    /**
     * Keys passed to addListener, kept without duplicates so onDestroy can unregister each one;
     * null until the first successful add.
     */
    public List<String>                 careKeys;

    @Override
    public void initialize(Context context, IWVWebView webView, Object initData) {
        super.initialize(context, webView, initData);
        this.iwvWebView = webView;
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        boolean ret;
        switch (action) {
            case ACTION_GET_DEVICE_SN:
                doGetDeviceSn(callbackContext);
                ret = true;
                break;
            case ACTION_GET_CONFIG:
                doGetConfig(params, callbackContext);
                ret = true;
                break;
            case ACTION_GET_GPS:
                doGetGps(callbackContext);
                ret = true;
                break;
            case ACTION_ADD_CONFIG_LISTENER:
                doAddListener(params, callbackContext);
                ret = true;
                break;
            case ACTION_REMOVE_CONFIG_LISTENER:
                removeAddListener(params, callbackContext);
                ret = true;
                break;
            case ACTION_TRACK_POINT:
                doTrackPoint(params, callbackContext);
                ret = true;
                break;
            case ACTION_GET_TOTAL_CONFIG:
                getTotalConfig(params, callbackContext);
                ret = true;
                break;
            case ACTION_RESPONSE_ATMP_MSG:
                responseMsg(params, callbackContext);
                ret = true;
                break;
            case ACTION_GET_VERSION:
                getAppVersion(callbackContext);
                ret = true;
                break;
            default:
                ret = false;
        }
        return ret;
    }

    /**
     * The GPS string is parsed as JSON and wrapped in a JsResult whose success flag and message
     * are placed under "data". A parse failure or any other throwable leads to an error callback
     * with the flag false and no payload.
     */
    private void doGetGps(WVCallBackContext callbackContext) {
        WVResult result = new WVResult();
        try {
            JsResult wvResult = new JsResult(true,
                JSON.parseObject(SessionInfo.getInstance().getGpsInfo()), "操作成功");
            result.addData("data", wvResult.getJSON());
            callbackContext.success(result);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            JsResult wdResult = new JsResult(false, null, "操作失败");
            result.addData("data", wdResult.getJSON());
            callbackContext.error(result);
        }
    }

    /**
     * Reports the version held by GlobalConfig under the key "version".
     */
    private void getAppVersion(WVCallBackContext callbackContext) {
        WVResult result = new WVResult("HY_SUCCESS");
        result.addData("version", GlobalConfig.getInstance().getAppVersion());
        callbackContext.success(result);
    }

    /**
     * An empty or null serial is an error. The reason is "not ready" while the session is not
     * ready, and "other error" once it is ready but still has no serial.
     */
    private void doGetDeviceSn(WVCallBackContext callbackContext) {
        String deviceSn = SessionInfo.getInstance().getDeviceSn();
        if (TextUtils.isEmpty(deviceSn)) {
            String reason;
            if (!SessionInfo.getInstance().isReady()) {
                reason = "not ready";
            } else {
                reason = "other error";
            }
            callbackContext.error(genErrorResult("-1", reason));
            AtmLog.logMessage("ATMOpenWVPlugin",
                "doGetDeviceSn" + " AtmClient.getInstance().isReady():"
                    + SessionInfo.getInstance().isReady());
        } else {
            callbackContext.success(genSuccessResult("deviceSn", deviceSn));
        }
    }

    /**
     * params must be JSON with a string "key", e.g. {"key":"k"}. A missing key or bad JSON gives
     * "param invalid!", and a null config value gives "empty".
     */
    private void doGetConfig(String params, WVCallBackContext callbackContext) {
        String configName;
        try {
            JSONObject jsonObject = new JSONObject(params);
            configName = jsonObject.getString("key");
        } catch (Exception e) {
            callbackContext.error(genErrorResult("-1", "param invalid!"));
            AtmLog.log("ATMOpenWVPlugin", "doGetConfig", "param invalid!");
            return;
        }
        Object value = SessionInfo.getInstance().getConfig(configName);
        if (value == null) {
            callbackContext.error(genErrorResult("-1", "empty"));
        } else {
            callbackContext.success(genSuccessResult("value", value));
        }
    }

    public static class ConfigChangedListener implements ConfigListener {
        public ConfigChangedListener() {}
    }

    /**
     * Calling twice with {"key":"a"} calls addListener twice with the same listener, while
     * careKeys stays ["a"]. An empty key string is rejected just like a missing one.
     */
    private void doAddListener(String params, WVCallBackContext callbackContext) {
        String key;
        try {
            JSONObject jsonObject = new JSONObject(params);
            key = jsonObject.getString("key");
        } catch (Exception e) {
            callbackContext.error(genErrorResult("-1", "param invalid!"));
            AtmLog.log("ATMOpenWVPlugin", "doAddListener", "param invalid!");
            return;
        }
        if (TextUtils.isEmpty(key)) {
            callbackContext.error(genErrorResult("-1", "param invalid!"));
            AtmLog.log("ATMOpenWVPlugin", "doAddListener", "param invalid!");
            return;
        }

        if (configChangedListener == null) {
            configChangedListener = new ConfigChangedListener();
            new WeakReference<IWVWebView>(iwvWebView);
        }
        SessionInfo.getInstance().addListener(key, configChangedListener);
        if (careKeys == null) {
            careKeys = new ArrayList<>(5);
            careKeys.add(key);
        } else {
            if (!careKeys.contains(key)) {
                careKeys.add(key);
            }
        }
        callbackContext.success();
    }

    /**
     * Before any listener was added, this succeeds at once without even parsing params.
     */
    private void removeAddListener(String params, WVCallBackContext callbackContext) {
        String key;
        if (configChangedListener == null) {
            callbackContext.success();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            key = jsonObject.getString("key");
        } catch (Exception e) {
            callbackContext.error(genErrorResult("-1", "param invalid!"));
            AtmLog.log("ATMOpenWVPlugin", "doAddListener", "param invalid!");
            return;
        }
        if (TextUtils.isEmpty(key)) {
            callbackContext.error(genErrorResult("-1", "param invalid!"));
            AtmLog.log("ATMOpenWVPlugin", "doAddListener", "param invalid!");
            return;
        }

        SessionInfo.getInstance().removeListener(key, configChangedListener);
        if (careKeys != null) {
            // List.remove(Object) drops the matching string and does nothing if the key was never
            // added.
            careKeys.remove(key);
        }
        callbackContext.success();
    }

    /**
     * Only null params are rejected here; content checks are left to trackPoint, whose boolean
     * picks success or "track failed!".
     */
    private void doTrackPoint(String params, WVCallBackContext callbackContext) {
        if (params == null) {
            callbackContext.error(genErrorResult("-1", "param invalid!"));
            return;
        }
        if (SessionInfo.getInstance().trackPoint(params)) {
            callbackContext.success();
        } else {
            callbackContext.error(genErrorResult("-1", "track failed!"));
        }
    }

    /**
     * params are only null-checked; their content is not used. While the session is not ready, a
     * null or empty config gives "not ready!". Once ready, only a null config fails, and an empty
     * one succeeds with no data. Each value passes through optString, so a nested object arrives
     * as JSON text and 5 arrives as "5".
     */
    private void getTotalConfig(String params, WVCallBackContext callbackContext) {
        if (params == null) {
            callbackContext.error(genErrorResult("-1", "param invalid!"));
            return;
        }
        if (!SessionInfo.getInstance().isReady()) {
            JSONObject jo = SessionInfo.getInstance().getTotalConfig();
            if (jo == null || jo.length() <= 0) {
                callbackContext.error(genErrorResult("-1", "not ready!"));
                return;
            } else {
                WVResult result = new WVResult("HY_SUCCESS");
                Iterator<String> it = jo.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    result.addData(key, jo.optString(key));
                }
                callbackContext.success(result);
                return;
            }
        } else {
            JSONObject jo = SessionInfo.getInstance().getTotalConfig();
            if (jo == null) {
                callbackContext.error(genErrorResult("-1", "no configs"));
                return;
            } else {
                WVResult result = new WVResult("HY_SUCCESS");
                Iterator<String> it = jo.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    result.addData(key, jo.optString(key));
                }
                callbackContext.success(result);
                return;
            }
        }
    }

    /**
     * Needs non-empty "id" and "result"; "msg" defaults to "". {"id":"7","result":"ok"} sends an
     * RAtmpMsgNotify of type 1 with msg "", serialized to JSON. Null or unparseable params end in
     * an error carrying the exception message.
     */
    private void responseMsg(String params,
                             WVCallBackContext callbackContext) {
        try {
            String log = "param:" + params;
            JSONObject jsonObject = new JSONObject(params);
            String id = jsonObject.optString("id", "");
            String result = jsonObject.optString("result", "");
            String msgParam = jsonObject.optString("msg", "");
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(result)) {
                callbackContext.error(genErrorResult("-1", "param is error"));
                return;
            }
            RAtmpMsgNotify msg = new RAtmpMsgNotify();
            msg.setId(id);
            msg.setResult(result);
            msg.setType(1);
            msg.setMsg(msgParam);
            SessionInfo.getInstance().sendResponse(JSON.toJSONString(msg));
            callbackContext.success();
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(genErrorResult("-1",
                "error : " + e.getMessage()));
        }
    }

    /**
     * Failure shape used by every handler: HY_FAILED with errorCode and errorMessage.
     */
    private WVResult genErrorResult(String errorCode, String errorMsg) {
        WVResult wvResult = new WVResult("HY_FAILED");
        wvResult.addData("errorCode", errorCode);
        wvResult.addData("errorMessage", errorMsg);
        return wvResult;
    }

    /**
     * Success shape holding a single key and value, such as deviceSn or value.
     */
    private WVResult genSuccessResult(String k, Object value) {
        WVResult wvResult = new WVResult("HY_SUCCESS");
        wvResult.addData(k, value);
        return wvResult;
    }

    /**
     * Unregisters the shared listener for every remembered key. If no listener was ever created,
     * there is nothing registered to remove.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (careKeys != null) {
            if (configChangedListener != null) {
                for (String key : careKeys) {
                    SessionInfo.getInstance().removeListener(key, configChangedListener);
                }
            }
        }
    }
}
