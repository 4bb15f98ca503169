package com.taobao.message.datasdk.facade.openpoint;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

/** Told of each batch of messages that arrives for an account and channel. */
public interface IMsgArriveOpenPoint {
    void onMessageArrive(List<Message> messageList);
}
