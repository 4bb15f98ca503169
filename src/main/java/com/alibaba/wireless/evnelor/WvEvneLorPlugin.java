/*
 * Serves as a WindVane JS bridge that lets a page shown inside a pop-up web view control that view
 * and read native state. execute finds the owning LstEvnelorWebView through a weak reference
 * tagged on the WindVane view, then branches on the action string and answers through the callback
 * context. The updateMetaConfig action is handed to jsUpdateMetaConfig, which applies up to three
 * keys and fires a configure event back into the page for each one it applies. After a handled
 * close, increaseReadTimes or display call, the call is also recorded through UserTrackManager.
 * Any exception during a call is logged, answered with an error callback and returned as false.
 */
package com.alibaba.wireless.evnelor;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVRenderPolicy;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.poplayer.EvneLor;
import com.alibaba.poplayer.info.PopGlobalInfoManager;
import com.alibaba.poplayer.track.UserTrackManager;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.trigger.HuDongPopRequest;
import com.alibaba.poplayer.utils.PopLayerLog;

import app.core.framework.poplayer.BindValueManager;
import evnelor.eyas.EyasConfigManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds no fields of its own; every call looks up its target view again from the tag on the
 * calling web view.
 */
public class WvEvneLorPlugin extends WVApiPlugin {
    /**
     * 更新元配置，目前主要包括
     * <b>modalThreshold</b> 值应当为字符串具体数值应当为 0.00-1.00
     * <b>embed</b> 值应当为字符串 true false 或者 0 1
     * <b>showCloseBtn</b> 值应当为字符串 true false 或者 0 1
     */
    private boolean jsUpdateMetaConfig(WVCallBackContext wvCallBackContext, String params, LstEvnelorWebView webView) throws JSONException {
        // Called only from execute, after that method has confirmed a bound view with a non-null
        // WindVane web view, so the IWVWebView read below is usable.
        PopLayerLog.Logi("EvneLorWVPlugin.jsUpdateMetaConfig.params{%s}", params);
        // Malformed params make this constructor throw JSONException, which propagates to
        // execute's catch and becomes an error callback with a false return.
        JSONObject jsonObject = new JSONObject(params);
        // Counts keys that were applied. A modalThreshold that fails to parse is not counted, so
        // params holding only a bad threshold end in the error path below.
        int handleItemCount = 0;
        final IWVWebView IWVWebView = webView.getWebView();
        /**
         * 参数，modalThreshold，需要传递0.00~1.00 的离散数字
         */
        String modalThreshold = jsonObject.optString("modalThreshold");
        if (!TextUtils.isEmpty(modalThreshold)) {
            try {
                double dModalThreshold = Double.parseDouble(modalThreshold);
                // The 0.00-1.00 ratio becomes an alpha by scaling to 255 and truncating, e.g.
                // "0.35" gives 89.25, passed on as 89.
                webView.setPenetrateAlpha((int) (255 * dModalThreshold));
                IWVWebView.fireEvent("EvneLor.Configure.modalThresholdChange", new JSONObject().put("modalThreshold", dModalThreshold).toString());
                handleItemCount++;
            } catch (Throwable throwable) {
                PopLayerLog.dealException("EvneLorWVPlugin.jsUpdateMetaConfig{modalThreshold}.error", throwable);
            }
        }
        /**
         * 参数，embed，按 true，false 做处理，兼容 1 和 0
         */
        String embedStr = jsonObject.optString("embed");
        if (!TextUtils.isEmpty(embedStr)) {
            // Any non-empty value other than "false" (in any case) or exactly "0" counts as true,
            // so "yes" or "2" also turn embed on.
            boolean embed = ("false".equalsIgnoreCase(embedStr) || "0".equals(embedStr)) ? false : true;
            // Writes onto the request's config item itself, so later readers of that item see the
            // new embed flag.
            webView.getPopRequest().getConfigItem().embed = embed;
            // Fires EvneLor.Configure.embed or EvneLor.Configure.unembed with an empty payload.
            IWVWebView.fireEvent(String.format("EvneLor.Configure.%s", embed ? "embed" : "unembed"), "");
            handleItemCount++;
        }
        /**
         * 参数，showCloseBtn
         */
        String showCloseBtnStr = jsonObject.optString("showCloseBtn");
        if (!TextUtils.isEmpty(showCloseBtnStr)) {
            // Same parsing rule as embed: only "false" in any case or "0" hides the button.
            boolean showCloseBtn = ("false".equalsIgnoreCase(showCloseBtnStr) || "0".equals(showCloseBtnStr)) ? false : true;
            webView.showCloseButton(showCloseBtn);
            IWVWebView.fireEvent(String.format("EvneLor.Configure.%s", showCloseBtn ? "closeBtnShow" : "closeBtnRemove"), "");
            handleItemCount++;
        }
        // One applied key is enough for success; keys this method does not know are ignored
        // without notice.
        if (handleItemCount > 0) {
            wvCallBackContext.success();
        } else {
            try {
                // With nothing applied, the page receives an error event with name unknownKey and
                // code -1, in addition to the error callback below.
                IWVWebView.fireEvent("EvneLor.Configure.Error", new JSONObject().put("name", "unknownKey").put("message", "Unsupported configure name !").put("code", -1).toString());
            } catch (Throwable throwable) {
                PopLayerLog.dealException("EvneLorWVPlugin.jsUpdateMetaConfig.error", throwable);
            }
            wvCallBackContext.error();
        }
        // Returns true on both paths, so execute reports the action as handled even when the
        // callback was an error.
        return true;
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        LstEvnelorWebView webView = null;
        try {
            // The bridge is reached through the WindVane web view, and the owning
            // LstEvnelorWebView is found from the R.id.bindWebView tag; with no tag the action is
            // not handled here.
            Object realView = ((View) wvCallBackContext.getWebview()).getTag(R.id.bindWebView);
            if (realView == null) {
                //Nothing to do.
                return false;
            } else {
                // The tag holds a WeakReference so this bridge never keeps the evnelor view
                // alive; once that view is collected, get() returns null and the call is declined.
                webView = ((WeakReference<LstEvnelorWebView>) realView).get();
                if (webView == null) {
                    return false;
                }
            }
        } catch (Throwable e) {
            PopLayerLog.dealException(e.toString(), e);
            wvCallBackContext.error();
            return false;
        }
        try {
            // Both start empty so the log line and the tracking map still get a value when the
            // UUID source or the URL is absent.
            String uuid = "";
            String url = "";
            if (webView != null) {
                uuid = webView.getUUID();
                final IWVWebView IWVWebView = webView.getWebView();
                if (IWVWebView != null) {
                    url = IWVWebView.getUrl();
                    if (url == null) {
                        url = "";
                    }
                }
            }
            PopLayerLog.LogiTrack("webJSBridge", uuid, "EvneLorWVPlugin.receive action=%s params=%s", action, params);
            if (webView == null) {
                return false;
            }
            // Stops before any branch when the WindVane view is gone, since updateMetaConfig fires
            // events on it.
            if (webView.getWebView() == null) {
                return false;
            }
            if ("close".equals(action)) {
                webView.close();
                PopLayerLog.Logi("EvneLorWVPlugin.jsClose.success");
                wvCallBackContext.success();
            } else if ("navToUrl".equals(action)) {
                PopLayerLog.Logi("EvneLorWVPlugin.jsNavToUrl?params=%s", params);
                // nextValue must yield an object; an array or plain string params causes a
                // ClassCastException, and a missing url makes getString throw. Either ends in the
                // catch below.
                JSONObject json = (JSONObject) new JSONTokener(params).nextValue();
                String naviUrl = json.getString("url");
                webView.navToUrl(naviUrl);
                wvCallBackContext.success();
            } else if ("setHardwareAccelerationEnable".equals(action)) {
                //默认为false 可选为 {enable:true} 之类
                JSONObject json = (JSONObject) new JSONTokener(params).nextValue();
                // A missing or non-boolean enable counts as false.
                boolean enable = json.optBoolean("enable", false);
                boolean isWindvaneEnable = !WVRenderPolicy.shouldDisableHardwareRenderInLayer();
                /**
                 * 必须要windvane允许的页面才能启用LAYER
                 */
                webView.setHardwareAccleration(enable && isWindvaneEnable);
                wvCallBackContext.success();
                PopLayerLog.LogiTrack("webJSBridge", uuid, "EvneLorWVPlugin.jsSetHardwareAccelerationEnable?enable=%s isWindvaneEnable=%s", enable, isWindvaneEnable);
            } else if ("increaseReadTimes".equals(action)) {
                final HuDongPopRequest huDongPopRequest = webView.getPopRequest();
                // Unlike most branches, this one checks the request before use and sends a message
                // with the error.
                if (null == huDongPopRequest) {
                    wvCallBackContext.error("request is null");
                    return false;
                }
                // The view is given the config item's uuid, while EyasConfigManager below gets the
                // UUID read from the web view earlier.
                webView.increaseReadTimes(huDongPopRequest.getConfigItem().uuid);
                EyasConfigManager.getInstance().onIncreaseReadTime(uuid);
                wvCallBackContext.success();
                PopLayerLog.LogiTrack("webJSBridge", uuid, "EvneLorWVPlugin.jsIncreaseReadTimes.success");
            } else if ("setModalThreshold".equals(action)) {
                //必填，如{modalThreshold:0.35}
                JSONObject json = (JSONObject) new JSONTokener(params).nextValue();
                // getDouble requires the key; org.json also converts a numeric string, so "0.35"
                // works and gives an alpha of 89.
                double modalThreshold = json.getDouble("modalThreshold");
                /**
                 * 用户输入比例，这里换算为 0-255 的透明度
                 */
                webView.setPenetrateAlpha((int) (255 * modalThreshold));
                wvCallBackContext.success();
                PopLayerLog.LogiTrack("webJSBridge", uuid, "EvneLorWVPlugin.jsSetModalThreshold.success?modalThreshold=%s", modalThreshold);
            } else if ("display".equals(action)) {
                /**
                 * 页面展现，
                 */
                webView.displayMe();
                PopLayerLog.Logi("EvneLorWVPlugin.jsDisplay.success");
                // The view is shown regardless; display is reported to EyasConfigManager only when
                // both the request and its config item exist.
                final HuDongPopRequest popRequest = webView.getPopRequest();
                final BaseConfigItem configItem = popRequest != null ? popRequest.getConfigItem() : null;
                if (configItem != null) {
                    EyasConfigManager.getInstance().onDisplay(configItem.bizType, configItem.indexID);
                }
                wvCallBackContext.success();
            } else if ("info".equals(action)) {
                JSONObject jsonObject = new JSONObject();
                // The only field returned is the device model.
                jsonObject.put("model", Build.MODEL);
                String info = jsonObject.toString();
                PopLayerLog.Logi("EvneLorWVPlugin.jsInfo?jsonObj=%s", info);
                wvCallBackContext.success(info);
            } else if ("selectAndOperate".equals(action)) {
                PopLayerLog.Logi("EvneLorWVPlugin.jsSelectAndOperate.params{%s}", params);
                JSONObject json = (JSONObject) new JSONTokener(params).nextValue();
                webView.selectAndOperate(json);
                wvCallBackContext.success();
            } else if ("setAlphaMode".equals(action)) {
                // Acknowledged with success while changing nothing.
                wvCallBackContext.success();
            } else if ("isSoundOff".equals(action)) {
                AudioManager audioManager = (AudioManager) webView.getContext().getSystemService(Context.AUDIO_SERVICE);
                int voiceCallVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                int systemVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
                int ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                int musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int alarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                final JSONObject jsonObject = new JSONObject();
                // predictiveSoundOff is true if any of system, ring or music volume is zero, e.g.
                // ring 5 and music 0 gives true. Voice and alarm are reported but do not affect
                // it.
                jsonObject.put("predictiveSoundOff", (systemVolume == 0 || ringVolume == 0 || musicVolume == 0))
                        .put("voice", voiceCallVolume)
                        .put("system", systemVolume)
                        .put("ring", ringVolume)
                        .put("music", musicVolume)
                        .put("alarm", alarmVolume);
                wvCallBackContext.success(jsonObject.toString());
            } else if ("updateMetaConfig".equals(action)) {
                // Its result is returned directly, bypassing the tracking step at the end, which
                // does not apply to this action.
                return jsUpdateMetaConfig(wvCallBackContext, params, webView);
            } else if ("operateTrackingView".equals(action)) {
                PopLayerLog.Logi("EvneLorWVPlugin.jsOperateTrackingView.params{%s}", params);
                final JSONObject jsonObject = new JSONObject(params);
                // The null fallback plus the isEmpty check rejects both a missing key and an empty
                // string.
                final String groupId = jsonObject.optString("groupId", null);
                final String operationName = jsonObject.optString("operationName", null);
                if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(operationName)) {
                    final String params1 = jsonObject.optString("params", null);
                    webView.fireEventToTracks(groupId, operationName, params1);
                } else {
                    wvCallBackContext.error();
                    // The error still returns true, marking the action as handled.
                    return true;
                }
                wvCallBackContext.success();
            } else if ("fireEvent".equals(action)) {
                PopLayerLog.Logi("EvneLorWVPlugin.jsOperateMasterView.params{%s}", params);
                final JSONObject jsonObject = new JSONObject(params);
                final String operationName = jsonObject.optString("operationName", null);
                if (TextUtils.isEmpty(operationName)) {
                    wvCallBackContext.error();
                    return true;
                }
                final String params1 = jsonObject.optString("params", null);
                webView.fireEventToMasterIfExist(operationName, params1);
                wvCallBackContext.success();
            } else if ("getTriggerEventInfo".equals(action)) {
                final JSONObject jsonObject = new JSONObject();
                // Neither the request nor its event is null-checked; a NullPointerException ends
                // in the catch below with an error callback.
                jsonObject.put("uri", webView.getPopRequest().getEvent().uri);
                jsonObject.put("param", webView.getPopRequest().getEvent().param);
                final String nativeInfo = jsonObject.toString();
                wvCallBackContext.success(nativeInfo);
                PopLayerLog.LogiTrack("webJSBridge", uuid, "EvneLorWVPlugin.jsGetTriggerEventInfo.success?nativeInfo=%s", nativeInfo);
            } else if ("getEvneLorVersion".equals(action)) {
                // Literal quotes are wrapped around the text, so with a version of v the JSON
                // value is the quoted string "PopLayer/v" including its quote marks.
                final String version = String.format("\"PopLayer/%s\"", EvneLor.getReference().getVersion());
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("version", version);
                wvCallBackContext.success(jsonObject.toString());
                PopLayerLog.LogiTrack("webJSBridge", uuid, "EvneLorWVPlugin.jsEvneLorVersion.success?version=%s", version);
            } else if ("enableRealTimeTouchMode".equals(action)) {
                final JSONObject params1 = (JSONObject) new JSONTokener(params).nextValue();
                // Defaults to true, and the flag stored is its inverse: real-time touch mode on
                // means the cache mark is off. The log line reports the incoming value.
                final boolean useCacheMark = params1.optBoolean("realTimeTouchMode", true);
                webView.setUseCacheMark(!useCacheMark);
                wvCallBackContext.success();
                PopLayerLog.LogiTrack("webJSBridge", uuid, "EvneLorWVPlugin.jsEnableRealTimeTouchMode.success?realTimeTouchMode=%s", useCacheMark);
            } else if ("getTimeTravelSec".equals(action)) {
                final WVResult wvResult = new WVResult();
                wvResult.addData("timeTravelSec", PopGlobalInfoManager.instance().getTimeTravelSec());
                wvCallBackContext.success(wvResult);
            }  else if ("bindValueToNative".equals(action)){
                final HuDongPopRequest popRequest=webView.getPopRequest();
                JSONObject jsonObject = new JSONObject(params);
                String value = jsonObject.optString("value");
                // The callback is success whether or not binding worked; only the message text,
                // under the key massage, tells the two apart.
                boolean a =BindValueManager.getInstance().bindValue(popRequest, value);
                final WVResult wvResult = new WVResult();
                wvResult.addData("massage",a?"绑定成功":"绑定失败");
                wvCallBackContext.success(wvResult);
            }  else if ("readValueFromNative".equals(action)){
                final HuDongPopRequest popRequest=webView.getPopRequest();
                JSONObject jsonObject = new JSONObject(params);
                String key = jsonObject.optString("key");
                // The value read for this request and key is passed to the page as returned, even
                // if empty.
                String value =BindValueManager.getInstance().readValue(popRequest, key);
                final WVResult wvResult = new WVResult();
                wvResult.addData("value",value);
                wvCallBackContext.success(wvResult);
            }  else if ("getPopCheckReturn".equals(action)){
                final HuDongPopRequest popRequest=webView.getPopRequest();
                // The map is converted to a JSONObject; a null map is answered with an error whose
                // message is "data is null".
                Map<String,Object> data= popRequest.getPopCheckResponse();
                WVResult wvResult = new WVResult();
                if (data!=null) {
                    wvResult.setData(new JSONObject(data));
                    wvCallBackContext.success(wvResult);
                } else {
                    wvResult.addData("message", "data is null");
                    wvCallBackContext.error(wvResult);
                }
            }  else if ("getPopConfigInfo".equals(action)){
                final HuDongPopRequest popRequest=webView.getPopRequest();
                // The config item's raw JSON string is parsed again; a malformed or missing string
                // throws and ends in the catch below.
                String data= popRequest.mConfigItem.json;
                WVResult wvResult = new WVResult();
                wvResult.addData("result",new JSONObject(data));
                wvCallBackContext.success(wvResult);
            } else {
                //其他没有接入的协议，一律返回错误
                wvCallBackContext.error();
                // Unknown actions get an error callback and false, so the caller can treat them as
                // not handled.
                return false;
            }
            // Tracking happens only for these three actions and only when their branch ran to
            // completion; the early return for increaseReadTimes skips it.
            if ("close".equals(action) || "increaseReadTimes".equals(action) || "display".equals(action)) {
                // The activity name sent with the record falls back to an empty string when the
                // view has no request.
                Map<String, String> properties = new HashMap<>();
                properties.put("webviewJsBridgeInvoke", action);
                properties.put("uuid", uuid);
                properties.put("url", url);
                //记录JS调用的埋点
                UserTrackManager.instance().trackAction("webJSBridge", webView.getPopRequest() != null ? webView.getPopRequest().getAttachActivityName() : "", uuid, properties);
            }
            // Every handled branch that reaches here returns true.
            return true;
        } catch (
                Throwable e)

        {
            // Catches JSON parse failures, bad casts and null dereferences from any branch and
            // answers with error.
            PopLayerLog.dealException(e.toString(), e);
            wvCallBackContext.error();
            return false;
        }
    }

}
