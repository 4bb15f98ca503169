/*
 * Builds the parameter map for updating a friend's remark name. friendUserId and remarkName go as
 * a JSON string under "requestData", next to the fixed API name, version and flags.
 */
package com.taobao.message.datasdk.ext.relation.network;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UpdateFriendNameRequest {
    public String API_NAME = "com.taobao.redbull.contacts.updateremarkname";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    public Map<String, Object>toRequestMap(){
        Map<String, Object> data= new HashMap<String, Object>();
        data.put("apiVersion", VERSION);
        data.put("apiName", API_NAME);
        data.put("needEcode", NEED_ECODE);
        data.put("needSession", NEED_SESSION);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("friendUserId", friendUserId);
        jsonObject.put("remarkName", remarkName);
        data.put("requestData",jsonObject.toJSONString());
        return data;
    }
    /**
     * These fields are declared after the method, but they still must be assigned before
     * toRequestMap runs; friendUserId is 0 unless set.
     */
    public long friendUserId;
    public String remarkName;
}
