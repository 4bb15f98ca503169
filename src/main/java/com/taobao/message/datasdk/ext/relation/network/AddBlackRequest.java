/*
 * Builds the parameter map for a conversation-setting call. It uses the same top-level entries as
 * the other request classes and puts the target user id and a settings object into "requestData".
 */
package com.taobao.message.datasdk.ext.relation.network;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AddBlackRequest {
    public String API_NAME = "mtop.taobao.amp.im.setConversation";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;
    public long targetUserId;
    public JSONObject map;

    public Map<String, Object>toRequestMap(){
        Map<String, Object> data= new HashMap<String, Object>();
        data.put("apiVersion", VERSION);
        data.put("apiName", API_NAME);
        data.put("needEcode", NEED_ECODE);
        data.put("needSession", NEED_SESSION);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("targetUserId", targetUserId);
        // The map must be assigned before this call, since toJSONString is invoked on it. It is
        // stored as a string inside a JSON object that is itself stringified, so it is
        // JSON-encoded twice.
        jsonObject.put("map", map.toJSONString());
        data.put("requestData",jsonObject.toJSONString());
        return data;
    }
}
