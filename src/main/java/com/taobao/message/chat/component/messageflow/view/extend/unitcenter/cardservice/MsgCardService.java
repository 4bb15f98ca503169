package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.cardservice;

import com.alibaba.fastjson.JSONObject;
import com.taobao.unit.center.model.WeexCallback;

/**
 * The service of a message card: hands the card's life and touch events (create, appear,
 * disappear, click, long click) to its Weex page, the answer coming back to the callback;
 * onDestroyed drops what is pending.
 */
public interface MsgCardService {
    void onAppear(JSONObject context, JSONObject feedsData, String callbackName, WeexCallback callback);

    void onClick(JSONObject context, JSONObject feedsData, String callbackName, WeexCallback callback);

    void onCreate(JSONObject context, JSONObject feedsData, String callbackName, WeexCallback callback);

    void onDestroyed();

    void onDisAppear(JSONObject context, JSONObject feedsData, String callbackName, WeexCallback callback);

    void onLongClick(JSONObject context, JSONObject feedData, String callbackName, WeexCallback callback);
}
