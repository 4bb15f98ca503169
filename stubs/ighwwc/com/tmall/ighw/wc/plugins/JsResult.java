// Stand-in for the Tmall store web container (com.tmall.ighw.wc.plugins.JsResult): a plugin's answer
// to a page as JSON: success, data, message.
package com.tmall.ighw.wc.plugins;

import com.alibaba.fastjson.JSONObject;

public class JsResult {
    private final boolean success;
    private final Object data;
    private final String message;

    public JsResult(boolean success, Object data, String message) {
        this.success = success;
        this.data = data;
        this.message = message;
    }

    public JSONObject getJSON() {
        JSONObject json = new JSONObject();
        json.put("success", success);
        json.put("data", data);
        json.put("message", message);
        return json;
    }
}
