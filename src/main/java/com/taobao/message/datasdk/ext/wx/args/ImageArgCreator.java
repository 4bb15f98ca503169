/*
 * Adds image size, height, width and MIME-type suffix to the base arguments that DefaultArgCreator
 * writes into the shared json object.
 */
package com.taobao.message.datasdk.ext.wx.args;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.model.base.IImageMsg;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;

/**
 *
 * 图片消息参数 增加 大小
 *
 */
public class ImageArgCreator extends DefaultArgCreator implements ArgCreator {
    @Override
    public JSONObject createArgs(String fromUserId, String toUserId, IMsg msg, boolean isSend) {
        super.createArgs(fromUserId, toUserId, msg, isSend);
        // The cast sits outside the try, so a non-image msg throws ClassCastException to the
        // caller. Unlike the audio creator, size and dimensions are stored as numbers, not
        // strings.
        IImageMsg imageMsg = (IImageMsg) msg;
        try {
            json.put("size", imageMsg.getFileSize());
            json.put("height", imageMsg.getHeight());
            json.put("width", imageMsg.getWidth());
            // A null or empty MIME type throws IllegalArgumentException, which the JSONException
            // catch does not catch. It reaches the caller after size, height and width are already
            // in json.
            if (!TextUtils.isEmpty(imageMsg.getMimeType())) {
                json.put("suffix", imageMsg.getMimeType());
            } else {
                throw new IllegalArgumentException("图片消息上传mimeType不能为空， IImageMsg#getMimeType()");
            }
        } catch (JSONException e) {
            WxLog.e("ImageArgCreator", e.toString());
        }
        return json;
    }
}
