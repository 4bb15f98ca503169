/*
 * Relays card lifecycle events (appear, click, long click, create, disappear) to Weex and hands
 * the replies back to the caller's callback. Each event goes through callWeex, which builds a
 * payload with a fresh uniqueKey and dispatches it as a BubbleEvent through the component. It also
 * stores the callback with a 10-second timeout task in callbackHolderMap. onEvent receives Weex
 * replies once the constructor has registered the instance, and it matches them to pending calls
 * by uniqueKey on the UI thread. onDestroyed cancels whatever is still pending and unregisters.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.bridge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.ext.wx.utils.WXUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.unit.center.model.WeexCallNativeCenter;
import com.taobao.unit.center.model.WeexCallback;
import com.taobao.unit.center.model.WeexListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bridges PelriTo card events to Weex and routes Weex replies back by uniqueKey; registers itself
 * with WeexCallNativeCenter on construction and unregisters in onDestroyed.
 */
public class PelriToWeexBridgeImpl implements IPelriToWeexBridge, WeexListener {

    public static final String TAG = "PelriToWeexBridgeImpl";
    /**
     * Last send time per event type. The map is static, so every instance of this class shares it;
     * it supplies eventPreviousTS, which is 0 for the first event of a type.
     */
    public static volatile HashMap<String, Long> lastEventTimeMap = new HashMap<>(8);
    /**
     * Pending calls keyed by the uniqueKey sent to Weex. An entry lives until a reply without
     * keepAlive, its timeout or onDestroyed removes it.
     */
    public Map<String, CallInfo> callbackHolderMap = new ConcurrentHashMap<>();
    public AbsComponent component;

    public PelriToWeexBridgeImpl(AbsComponent component) {
        this.component = component;
        // Registration is what lets onEvent receive replies; onDestroyed must undo it.
        WeexCallNativeCenter.registerListener(this);
    }

    private void callWeex(String eventType, JSONObject context, JSONObject feedsData, String callbackName,
                          WeexCallback callback) {
        // Example: callbackName "card" with on_click_event gives "card_on_click_event_<uuid>". The
        // reply must echo this exact key in uniqueKey to reach the callback.
        final String newUniqueKey = callbackName + "_" + eventType + "_" + WXUtil.getUUID();
        long now = System.currentTimeMillis();
        Long lastEventLong = lastEventTimeMap.get(eventType);
        long lastEventTime = 0;
        if (lastEventLong != null) {
            lastEventTime = lastEventLong;
        }
        JSONObject eventObject = new JSONObject();
        eventObject.put("eventType", eventType);
        eventObject.put("eventCurrentTS", now);
        eventObject.put("eventPreviousTS", lastEventTime);
        eventObject.put("params", context);
        eventObject.put("data", feedsData);
        eventObject.put("uniqueKey", newUniqueKey);
        eventObject.put("jsSDKVersion", "9");
        // The time is recorded after eventPreviousTS was read, so the payload carries the previous
        // call's time and the next call will see this one.
        lastEventTimeMap.put(eventType, now);
        if (Env.isDebug() && MessageLog.isDebug()) {
            MessageLog.d(TAG, "callWeex:\n" + JSON.toJSONString(eventObject));
        }
        String bizKey = getBizKey(feedsData);
        // The listener name is this prefix plus the template name from feedsData. Without
        // feedsData or a template, bizKey is empty and the bare prefix is dispatched.
        BubbleEvent bubbleEvent = new BubbleEvent("pelrito_card_call_weex_event_" + bizKey);
        bubbleEvent.object = eventObject;
        component.dispatch(bubbleEvent);
        // Runs only if no reply removed the entry within 10 seconds. The callback then gets the
        // sent event object rather than a reply, with handled false and the last flag true to mark
        // the timeout.
        Runnable timeoutTask = new Runnable() {
            public void run() {
                if (!callbackHolderMap.containsKey(newUniqueKey)) {
                    return;
                }
                CallInfo callbackHolder = callbackHolderMap.get(newUniqueKey);
                callbackHolderMap.remove(newUniqueKey);
                callbackHolder.callback.onData(eventObject, false, true);
                MessageLog.e(TAG, "callWeexFail:\n" + JSON.toJSONString(eventObject));
            }
        };
        UIHandler.postDelayed(timeoutTask, 10000);
        //生成事件timeout回调 加入队列
        callbackHolderMap.put(newUniqueKey, new CallInfo(callback, timeoutTask));
    }


    private String getBizKey(JSONObject feedsData) {
        if (feedsData == null) {
            return "";
        }
        JSONObject template = feedsData.getJSONObject("template");
        if (template == null) {
            return "";
        }
        return template.getString("name");
    }

    @Override
    public void onAppear(JSONObject context, JSONObject feedsData, String callbackName, WeexCallback callback) {
        callWeex("on_appear_event", context, feedsData, callbackName, callback);
    }

    @Override
    public void onClick(JSONObject context, JSONObject feedsData, String callbackName, WeexCallback callback) {
        callWeex("on_click_event", context, feedsData, callbackName, callback);
    }

    @Override
    public void onCreate(JSONObject context, JSONObject feedsData, String callbackName, WeexCallback callback) {
        callWeex("on_create_event", context, feedsData, callbackName, callback);
    }

    @Override
    public void onDestroyed() {
        if (callbackHolderMap != null) {
            // Only this bridge's pending timeouts are removed from UIHandler.
            for (CallInfo callInfo : callbackHolderMap.values()) {
                UIHandler.removeCallbacks(callInfo.runnable);
            }
            // After clearing, replies that arrive later find no entry and are dropped in onEvent.
            callbackHolderMap.clear();
        }
        WeexCallNativeCenter.unRegisterListener(this);
    }

    @Override
    public void onDisAppear(JSONObject context, JSONObject feedsData, String callbackName, WeexCallback callback) {
        callWeex("on_disappear_event", context, feedsData, callbackName, callback);
    }

    @Override
    public void onEvent(JSONObject data) {
        if (data == null) {
            return;
        }
        MessageLog.d(TAG, "onEvent:\n" + JSON.toJSONString(data));
        //应该在主线程处理
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                String uniqueKey = data.getString("uniqueKey");
                if (TextUtils.isEmpty(uniqueKey)) {
                    return;
                }
                CallInfo callInfo = callbackHolderMap.get(uniqueKey);
                if (callInfo == null) {
                    return;
                }
                // Missing flags count as false, so a plain reply is treated as unhandled and
                // one-shot.
                boolean isEvenHandle = data.getBoolean("isEventHandled") == null ? false :
                        data.getBoolean("isEventHandled");
                boolean keepCallback = data.getBoolean("keepAlive") == null ? false :
                        data.getBoolean("keepAlive");
                // With keepAlive the entry stays, so later replies with the same key still reach
                // the callback. Its timeout is cancelled below either way, so only onDestroyed
                // removes such an entry.
                if (!keepCallback) {
                    callbackHolderMap.remove(uniqueKey);
                }
                UIHandler.removeCallbacks(callInfo.runnable);
                // The last flag false tells the callback this is a real reply and not the timeout.
                callInfo.callback.onData(data, isEvenHandle, false);
            }
        });
    }

    @Override
    public void onLongClick(JSONObject context, JSONObject feedData,
                            String callbackName, WeexCallback callback) {
        callWeex("on_long_click_event", context, feedData, callbackName, callback);
    }


    /**
     * Pairs a callback with its own timeout task so that a reply or onDestroyed can cancel that
     * task.
     */
    public static class CallInfo {
        public WeexCallback callback;
        public Runnable runnable;

        public CallInfo(WeexCallback callback, Runnable runnable) {
            this.callback = callback;
            this.runnable = runnable;
        }
    }

}
