package com.taobao.message.chat.component.messageflow.convert;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * Fills a message's view object for the message types it supports; answers false when it leaves
 * the message to the next converter of its type.
 */
public interface ITypeMessageConverter {
    boolean isSupport(int type);

    boolean convert(Message message, ConvertContext context, MessageVO msgVo);
}
