package com.taobao.message.datasdk.facade.inter.impl.viewmap;

import com.taobao.message.datasdk.facade.openpoint.IBaseSdkPoint;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

import java.util.Map;

/**
 * Fills in the view values of loaded messages (direction, profile, read state ...). Returning true
 * means the point answers through the callback.
 */
public interface IMessageViewMapOpenPoint extends IBaseSdkPoint {
    boolean handle(List<Message> messages, Map<String, Object> params, DataCallback<List<Message>> callback);
}
