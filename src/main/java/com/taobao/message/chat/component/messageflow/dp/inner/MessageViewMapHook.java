package com.taobao.message.chat.component.messageflow.dp.inner;

import com.taobao.message.chat.component.messageflow.dp.MessageDataProvider;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

/**
 * The part of the message flow's data provider that looks after the view data of its messages
 * (the view map), started and stopped with the provider.
 */
public class MessageViewMapHook {

    public final String identifier;
    public final String type;
    public final MessageDataProvider provider;
    public final Conversation conversation;
    public boolean started;

    public MessageViewMapHook(String identifier, String type, MessageDataProvider provider, Conversation conversation) {
        this.identifier = identifier;
        this.type = type;
        this.provider = provider;
        this.conversation = conversation;
    }

    public void onStart() {
        started = true;
    }

    public void onStop() {
        started = false;
    }
}
