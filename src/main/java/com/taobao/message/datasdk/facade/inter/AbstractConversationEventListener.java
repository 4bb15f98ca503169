package com.taobao.message.datasdk.facade.inter;

import com.taobao.messagesdkwrapper.messagesdk.msg.ConversationService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationDelete;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationUpdate;

import java.util.List;

/**
 * A conversation event listener that ignores every event; subclasses override only the events they
 * handle.
 */
public abstract class AbstractConversationEventListener implements ConversationService.EventListener {

    @Override
    public void onConversationCreate(List<Conversation> list) {
    }

    @Override
    public void onConversationDelete(List<NtfConversationDelete> list) {
    }

    @Override
    public void onConversationUpdate(List<NtfConversationUpdate> list) {
    }

    @Override
    public void onMarkAllConversationReaded() {
    }

    @Override
    public void onDeleteAllConversation() {
    }

    @Override
    public void onPeerInputStatusChg(String peerId, int status) {
    }

    @Override
    public void onConversationRefreshed(List<Conversation> list) {
    }
}
