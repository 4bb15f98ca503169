/*
 * Forwards card lifecycle events to Weex through a MessageView and routes the matching replies to
 * the caller's callbacks. callWeex tags each event with a fresh uniqueKey and records the send
 * time per event type. It dispatches the payload as a BubbleEvent and keeps the callback in
 * callbackHolderMap with a 10-second timeout. Replies arrive in onEvent, which the constructor's
 * registration enables, and are matched by uniqueKey on the UI thread. onDestroyed drops pending
 * entries and unregisters.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.cardservice;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.messageflow.view.MessageView;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.unit.center.model.WeexCallNativeCenter;
import com.taobao.unit.center.model.WeexCallback;
import com.taobao.unit.center.model.WeexListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Same event bridge as the PelriTo one but dispatches through a MessageView.
 */
public class MsgCardServiceImpl implements MsgCardService, WeexListener {

    public static final String TAG = "MsgCardServiceImpl";
    /**
     * The map is static, so every MsgCardServiceImpl shares the per-event-type timestamps. A type
     * never sent before yields eventPreviousTS 0.
     */
    public static volatile HashMap<String, Long> lastEventTimeMap = new HashMap<>(8);
    /**
     * Holds one CallInfo per outstanding uniqueKey. Entries leave on a non-keepAlive reply, on
     * timeout, or in onDestroyed.
     */
    public Map<String, CallInfo> callbackHolderMap = new ConcurrentHashMap<>();

    public MessageView messageView;

    public MsgCardServiceImpl(MessageView messageView) {
        this.messageView = messageView;
        // Without this registration onEvent never receives Weex replies.
        WeexCallNativeCenter.registerListener(this);
    }

    private void callWeex(String eventType, JSONObject context, JSONObject feedsData, String callbackName,
                          WeexCallback callback) {
        // A unique suffix keeps calls with the same callbackName and eventType in separate entries.
        final String newUniqueKey = callbackName + "_" + eventType + "_" + UUID.randomUUID().toString();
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
        // The map is updated only after the old value went into the payload, so eventPreviousTS is
        // the prior send of this type.
        lastEventTimeMap.put(eventType, now);
        if (Env.isDebug() && MessageLog.isDebug()) {
            MessageLog.d(TAG, "callWeex:\n" + JSON.toJSONString(eventObject));
        }
        String bizKey = getBizKey(feedsData);
        // bizKey comes from feedsData.template.name. It is empty when either object is absent,
        // leaving only the prefix as the event name.
        BubbleEvent bubbleEvent = new BubbleEvent("pelrito_card_call_weex_event_" + bizKey);
        bubbleEvent.object = eventObject;
        messageView.dispatch(bubbleEvent);
        // If no reply has claimed the key after 10000 ms, the callback receives the outgoing event
        // object with handled false and timeout true, and the failure is logged.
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
            // Only this service's pending timeouts are removed from the shared UIHandler.
            for (CallInfo callInfo : callbackHolderMap.values()) {
                UIHandler.removeCallbacks(callInfo.runnable);
            }
            // Replies to cleared keys are ignored later because the lookup in onEvent returns
            // null.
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
                // An absent isEventHandled or keepAlive is read as false.
                boolean isEvenHandle = data.getBoolean("isEventHandled") == null ? false :
                        data.getBoolean("isEventHandled");
                boolean keepCallback = data.getBoolean("keepAlive") == null ? false :
                        data.getBoolean("keepAlive");
                // A keepAlive reply leaves the entry in place for further replies under the same
                // key. The timeout is still cancelled, so only onDestroyed later clears it.
                if (!keepCallback) {
                    callbackHolderMap.remove(uniqueKey);
                }
                UIHandler.removeCallbacks(callInfo.runnable);
                // Replies always pass timeout false, which lets the callback tell them apart from
                // the timeout path.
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
     * Links a callback to its scheduled timeout so the task can be removed from UIHandler.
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
