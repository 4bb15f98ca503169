package com.taobao.message.chat.component.messageflow;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

/**
 * Turns a conversation's messages into the view objects of the message list.
 */
public interface IMessageVOConverter {

    List<MessageVO> convert(List<Message> messages);
}
