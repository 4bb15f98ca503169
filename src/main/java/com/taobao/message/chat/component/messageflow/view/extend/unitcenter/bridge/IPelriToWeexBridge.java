package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.bridge;

import com.alibaba.fastjson.JSONObject;
import com.taobao.unit.center.model.WeexCallback;

/**
 * Hands a PelriTo card's life and touch events (create, appear, disappear, click, long click) to
 * the card's Weex page, the answer coming back to the callback; onDestroyed drops what is pending.
 */
public interface IPelriToWeexBridge {
    void onAppear(JSONObject context, JSONObject feedsData, String callbackName, WeexCallback callback);

    void onClick(JSONObject context, JSONObject feedsData, String callbackName, WeexCallback callback);

    void onCreate(JSONObject context, JSONObject feedsData, String callbackName, WeexCallback callback);

    void onDestroyed();

    void onDisAppear(JSONObject context, JSONObject feedsData, String callbackName, WeexCallback callback);

    void onLongClick(JSONObject context, JSONObject feedData, String callbackName, WeexCallback callback);
}
