package com.taobao.message.chat.component.messageflow.dp.inner;

import com.taobao.message.chat.component.messageflow.dp.MessageDataProvider;
import com.taobao.message.kit.dataprovider.CallContext;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.message.kit.dataprovider.ListDataProvider;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.List;

/**
 * The merged messages of the message flow: a shown message may hold others in its view map
 * ("messageList"). It finds the shown message a merged one is in. This build has no merge rule of
 * its own, so loads page on as usual.
 */
public class MessageMergeHook implements IDataProviderHook<Message> {

    public final String type;
    public final MessageDataProvider provider;
    public final Conversation conversation;

    public MessageMergeHook(String type, MessageDataProvider provider, Conversation conversation) {
        this.type = type;
        this.provider = provider;
        this.conversation = conversation;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public List<Message> hookBeforeDataHandle(List<Message> list, CallContext context) {
        return list;
    }

    @Override
    public List<Message> hookAfterDataHandle(ListDataProvider<Message> dataProvider) {
        return null;
    }

    /**
     * The cursor to page on from when merging needs more messages; null when it does not.
     */
    public Message loadMergeMore(Event<?> event, FetchType fetchType, int pageSize) {
        return null;
    }

    /**
     * Whether merging has paged as often as it may for this load.
     */
    public boolean isMergeLoadMorePageCountMax(Event<?> event) {
        return false;
    }

    /**
     * The shown message that holds the message with this code (itself when shown on its own), or
     * null when the flow does not have it.
     */
    @SuppressWarnings("unchecked")
    public Message getMergeMessage(MsgCode code) {
        if (code == null) {
            return null;
        }
        for (Message message : provider.getListData()) {
            if (code.equals(message.getCode())) {
                return message;
            }
            Object children = message.getViewMap().get("messageList");
            if (children instanceof List) {
                for (Message child : (List<Message>) children) {
                    if (child != null && code.equals(child.getCode())) {
                        return message;
                    }
                }
            }
        }
        return null;
    }
}
