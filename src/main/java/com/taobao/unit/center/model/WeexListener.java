package com.taobao.unit.center.model;

import com.alibaba.fastjson.JSONObject;

/**
 * Receives the events that Weex pages send to native code through WeexCallNativeCenter.
 */
public interface WeexListener {
    void onEvent(JSONObject data);
}
