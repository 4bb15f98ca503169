package com.taobao.message.chat.component.messageflow.dp.inner;

import android.text.TextUtils;

import com.taobao.message.kit.dataprovider.CallContext;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.message.kit.dataprovider.ListDataProvider;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps out of the message flow the messages that do not belong to its conversation (another
 * conversation's code); removals pass.
 */
public class MessageFilterByTargetHook implements IDataProviderHook<Message> {

    public final Conversation conversation;

    public MessageFilterByTargetHook(Conversation conversation) {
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
        if (list == null || conversation == null || context == null || !CallContext.TYPE_ADD.equals(context.type)) {
            return list;
        }
        List<Message> result = new ArrayList<>();
        for (Message message : list) {
            if (message != null && TextUtils.equals(conversation.getConversationCode(), message.getConversationCode())) {
                result.add(message);
            }
        }
        return result;
    }

    @Override
    public List<Message> hookAfterDataHandle(ListDataProvider<Message> provider) {
        return null;
    }
}
