package com.taobao.message.datasdk.ext.wx.args;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;

/** Makes the upload arguments of a message. */
public interface ArgCreator {
    JSONObject createArgs(String fromUserId, String toUserId, IMsg msg, boolean isSend);
}
