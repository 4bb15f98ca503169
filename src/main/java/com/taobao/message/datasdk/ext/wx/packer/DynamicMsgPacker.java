/*
 * Converts a dynamic message model to and from a small JSON object. packData reads the wrapped
 * model's getters into the keys bizType, bizUuid, opType, originMsgId and title. unpackData parses
 * that JSON and writes the values back through the model's setters. It returns 0 on success and 1
 * on any failure.
 */
package com.taobao.message.datasdk.ext.wx.packer;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.model.base.IDynamicPackerMsg;

/**
 * 动态消息序列化、反序列化Model
 */
public class DynamicMsgPacker implements JsonPacker{

    /**
     * Sentinel put into the model when the JSON has no originMsgId. packData leaves the key out
     * when it sees this value, so such a message round-trips without the key.
     */
    public final static String NO_ORIGIN_MSG_ID="NOID";

    public final static String BIZTYPE = "bizType";
    public final static String BIZUUID = "bizUuid";
    public final static String OPTYPE = "opType";
    public final static String ORIGIN_MSG_ID = "originMsgId";
    public final static String TITLE = "title";
    public final static String SUMMARY = "summary";
    /**
     * Shared with the caller: unpackData writes straight into this model instance instead of
     * building a new one.
     */
    public IDynamicPackerMsg mDynamicPackerMsg;

    public DynamicMsgPacker(IDynamicPackerMsg dynamicPackerMsg){
        this.mDynamicPackerMsg = dynamicPackerMsg;
    }

    @Override
    public String packData() {

        if(mDynamicPackerMsg == null){
            // With no model there is nothing to pack, so the result is an empty string rather than
            // null.
            return "";
        }

        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put(BIZTYPE,mDynamicPackerMsg.getBizType());
            jsonObject.put(BIZUUID,mDynamicPackerMsg.getBizUuid());
            jsonObject.put(OPTYPE,mDynamicPackerMsg.getOpType());
            if(!NO_ORIGIN_MSG_ID.equals(mDynamicPackerMsg.getOriginMsgId())) {
                jsonObject.put(ORIGIN_MSG_ID, mDynamicPackerMsg.getOriginMsgId());
            }
            jsonObject.put(TITLE,mDynamicPackerMsg.getTitle());
            return jsonObject.toString();
        }catch (JSONException e){
            WxLog.e("WxException",e.getMessage(),e);
            return "";
        }
    }

    @Override
    public int unpackData(String msg) {
        // Logs the raw input before any check, including when it is empty.
        WxLog.v("DynamicMsgPacker",msg);
        if (!TextUtils.isEmpty(msg)) {

            try {
                JSONObject jsonObject = JSON.parseObject(msg);
                String bizType;
                String bizUuid;
                String opType;
                String originMsgId;
                String title;

                // bizType, bizUuid and opType are required. If any one is missing, the method
                // returns 1 before a setter runs, so the model keeps its earlier values.
                if(jsonObject.containsKey(BIZTYPE)){
                    bizType = jsonObject.getString(BIZTYPE);
                }else{
                    return 1;
                }

                if(jsonObject.containsKey(BIZUUID)){
                    bizUuid = jsonObject.getString(BIZUUID);
                }else{
                    return 1;
                }

                if(jsonObject.containsKey(OPTYPE)){
                    opType = jsonObject.getString(OPTYPE);
                }else{
                    return 1;
                }

                if(jsonObject.containsKey(ORIGIN_MSG_ID)){
                    originMsgId = jsonObject.getString(ORIGIN_MSG_ID);
                }else{
                    // Example: {"bizType":"a","bizUuid":"b","opType":"c"} sets originMsgId to
                    // "NOID" and title to "".
                    originMsgId = NO_ORIGIN_MSG_ID;
                }

                if(jsonObject.containsKey(TITLE)){
                    title = jsonObject.getString(TITLE);
                }else{
                    title = "";
                }

                // The setters run only after every field has been read, so a failed parse never
                // leaves the model half updated.
                mDynamicPackerMsg.setBizType(bizType);
                mDynamicPackerMsg.setBizUuid(bizUuid);
                mDynamicPackerMsg.setOpType(opType);
                mDynamicPackerMsg.setOriginMsgId(originMsgId);
                mDynamicPackerMsg.setTitle(title);

            }catch (JSONException e){
                WxLog.e("WxException",e.getMessage(),e);
                return 1;
            }

        } else {
            return 1;
        }

        return 0;
    }
}
