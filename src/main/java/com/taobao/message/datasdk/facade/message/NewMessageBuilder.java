package com.taobao.message.datasdk.facade.message;

import com.taobao.message.datasdk.facade.message.newmsgbody.ActivePart;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.List;
import java.util.Map;

/** Builds messages shown only on this device (not sent), from the same content as SendMessageBuilder. */
public class NewMessageBuilder {

    public static Message createSystemMessage(String content, Map<String, Object> ext, List<ActivePart> activeParts,
                                              String conversationCode) {
        SendMessageModel model = SendMessageBuilder.createSystemMessage(content, ext, activeParts, conversationCode);
        Message message = new Message();
        message.setConversationCode(conversationCode);
        message.setMsgType(model.getMsgType());
        message.setOriginalData(model.getOriginalData());
        message.setSummary(model.getSummary());
        message.setExt(model.getExt());
        message.setLocalExt(model.getLocalExt());
        return message;
    }
}
