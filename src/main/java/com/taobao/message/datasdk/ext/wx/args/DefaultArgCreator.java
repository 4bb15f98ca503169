/*
 * Fills a per-instance JSON object with the base upload arguments for a message: encoded sender
 * id, receiver id, type, direction and message id. The image and audio creators call this first
 * and then add their fields to the same object, which is returned.
 */
package com.taobao.message.datasdk.ext.wx.args;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;
import com.taobao.message.datasdk.ext.wx.utils.Base64Util;

/**
 *
 * 默认参数生成器
 */
public class DefaultArgCreator implements ArgCreator {
    /**
     * The same object is returned and reused, so calling createArgs twice on one creator
     * overwrites keys in place.
     */
    public JSONObject json = new JSONObject();

    @Override
    public JSONObject createArgs(String fromUserId, String toUserId, IMsg msg, boolean isSend) {
        try {
            json.put("from_id", Base64Util.fetchEcodeLongUserId(fromUserId));
            json.put("to_id", toUserId);
            // subType 4 is sent as type 1
            if (msg.getSubType() == 4) {
                json.put("type", 1);
            } else {
                json.put("type", msg.getSubType());
            }
            // 1 marks a sent message and 0 a received one.
            int msgType = isSend ? 1 : 0;
            json.put("msg_type", msgType);
            json.put("msg_id", msg.getMsgId());
        } catch (JSONException e) {

            WxLog.e("DefaultArgCreator", e.toString());
        }

        return json;
    }
}
