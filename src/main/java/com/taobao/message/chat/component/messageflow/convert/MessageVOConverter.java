package com.taobao.message.chat.component.messageflow.convert;

import com.taobao.message.chat.component.messageflow.IMessageVOConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a chat's messages into the view objects of its message list: the message, its type, send
 * time and status, its side (2: sent by this account, shown on the right; 1: received, on the
 * left) and the content its type's converters give it (MessageViewConverter).
 */
public class MessageVOConverter implements IMessageVOConverter {

    public final ConvertContext context;

    public MessageVOConverter(ConvertContext context) {
        this.context = context;
    }

    @Override
    public List<MessageVO> convert(List<Message> messages) {
        List<MessageVO> list = new ArrayList<>();
        if (messages == null) {
            return list;
        }
        for (Message message : new ArrayList<>(messages)) {
            if (message != null) {
                list.add(convert(message));
            }
        }
        return list;
    }

    public MessageVO convert(Message message) {
        MessageVO vo = new MessageVO();
        vo.originMessage = message;
        vo.msgType = message.getMsgType();
        vo.ext = message.getExt();
        vo.sendTime = message.getSendTime();
        vo.status = message.getStatus();
        vo.headType = isSelf(message) ? 2 : 1;
        MessageViewConverter.convert(message, context, vo);
        return vo;
    }

    private boolean isSelf(Message message) {
        return context != null && context.getAccount() != null && message.getSender() != null
                && String.valueOf(context.getAccount().getUserId()).equals(message.getSender().getTargetId());
    }
}
