package com.taobao.message.message_open_api.core;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * One open API call: the api (its location, e.g. "dataAPI.channelV2.sendEvent"), its JSON params,
 * the caller's identity (account of the call, checked by ValidNode and LoginNode), ext values
 * (subscribe_tag, channel_tag; handed to the call with its context) and an optional timeout in ms
 * (0: none).
 */
public class CallRequest {
    public String api;
    public JSONObject params;
    public String identity;
    public Map<String, Object> ext;
    public long timeout;

    public CallRequest() {
    }

    public CallRequest(String api, JSONObject params) {
        this.api = api;
        this.params = params;
    }
}
