/*
 * Builds the parameter map for a call that handles a friend request. The fixed API name, version
 * and ecode/session flags become top-level entries. The caller-set operation, shareUserId, channel
 * and feedId are serialized together into one JSON string under "requestData".
 */
package com.taobao.message.datasdk.ext.relation.network;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AcceptFriendRequest {
    public String API_NAME = "com.taobao.redbull.contacts.dealfriendrequst";
    public String VERSION = "2.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;
    public String operation;
    public long shareUserId = 0;
    public long channel;
    public String feedId;

    /**
     * Each call builds a new map from the current field values, so fields must be assigned first;
     * shareUserId is 0 unless set.
     */
    public Map<String, Object>toRequestMap(){
        Map<String, Object> data= new HashMap<String, Object>();
        data.put("apiVersion", VERSION);
        data.put("apiName", API_NAME);
        data.put("needEcode", NEED_ECODE);
        data.put("needSession", NEED_SESSION);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("operation", operation);
        jsonObject.put("shareUserId", shareUserId);
        jsonObject.put("channel", channel);
        jsonObject.put("feedId", feedId);
        data.put("requestData",jsonObject.toJSONString());
        return data;
    }
}
