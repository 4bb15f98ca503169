/*
 * Extends the base message arguments with audio size, duration and MIME-type suffix. The
 * superclass call first fills ids, type and message id into the shared json object.
 */
package com.taobao.message.datasdk.ext.wx.args;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.model.base.IAudioMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;

/**
 * 语音消息参数 增加类型 时长 大小
 *
 */
public class AudioArgCreator extends DefaultArgCreator implements ArgCreator {
    @Override
    public JSONObject createArgs(String fromUserId, String toUserId, IMsg msg, boolean isSend) {
        super.createArgs(fromUserId, toUserId, msg, isSend);
        try {
            // A msg that is not an IAudioMsg throws ClassCastException, which the JSONException
            // catch does not handle. Size and duration are stored as strings.
            IAudioMsg audioMsg = (IAudioMsg)msg;
            json.put("size", String.valueOf(audioMsg.getFileSize()));
            json.put("duration", String.valueOf(audioMsg.getDuration()));
            // An empty MIME type throws here and escapes to the caller, with size and duration
            // already written to json.
            if(TextUtils.isEmpty(audioMsg.getMimeType())){
                throw new IllegalArgumentException("语音消息上传mimeType不能为空， IAudioMsg#getMimeType()");
            }
            json.put("suffix", audioMsg.getMimeType());
        } catch (JSONException e) {
            WxLog.e("AudioArgCreator", e.toString());
        }
        return json;
    }
}
