package com.taobao.unit.center.model;

import com.alibaba.fastjson.JSONObject;

/**
 * The answer to an event a message card sent to its Weex page: the page's reply (or, on timeout,
 * the event itself), whether the page handled the event, and whether the wait timed out.
 */
public interface WeexCallback {
    void onData(JSONObject data, boolean isEventHandled, boolean isTimeout);
}
