package com.taobao.message.datasdk.facade.openpoint;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/** Gives a message's summary (the conversation list's last-message text); empty leaves it to the next point. */
public interface IMessageSummaryOpenPoint extends IBaseSdkPoint {
    String calculateMsgSummary(Message message);
}
