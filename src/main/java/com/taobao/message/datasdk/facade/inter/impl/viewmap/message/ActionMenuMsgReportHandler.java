package com.taobao.message.datasdk.facade.inter.impl.viewmap.message;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

/**
 * The first step of the BC channel's message view map (BCCustomReportMessageImpl): it takes the
 * custom command (action-menu report) messages out of a loaded list. No line says which messages
 * those are, so none is taken out: the list is handed on as it is.
 */
public class ActionMenuMsgReportHandler {
    public final String identifier;
    public final String channelType;

    public ActionMenuMsgReportHandler(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
    }

    public List<Message> handleReportActionMessage(List<Message> messages) {
        return messages;
    }
}
