/*
 * Builds the parameter map for sending a friend request at version "3.0". The fixed API entries go
 * at the top level, and remark, flag type, friend flag and contact name are packed as a JSON
 * string under "requestData".
 */
package com.taobao.message.datasdk.ext.relation.network;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AddFriendRequest {
    public String API_NAME = "com.taobao.redbull.contacts.friendrequest";
    public String VERSION = "3.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;
    public String requestRemark;
    public int flagType = 0;
    public String friendFlag;
    public String contactName;

    public Map<String, Object>toRequestMap(){
        Map<String, Object> data= new HashMap<String, Object>();
        data.put("apiVersion", VERSION);
        data.put("apiName", API_NAME);
        data.put("needEcode", NEED_ECODE);
        data.put("needSession", NEED_SESSION);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("requestRemark", requestRemark);
        // flagType is always written and is 0 unless set. With fastjson's default serialization,
        // String fields left null are left out of the JSON rather than written as null.
        jsonObject.put("flagType", flagType);
        jsonObject.put("friendFlag", friendFlag);
        jsonObject.put("contactName", contactName);
        data.put("requestData",jsonObject.toJSONString());
        return data;
    }
}
