package com.taobao.message.chat.component.chat;

import androidx.annotation.NonNull;

import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.io.Serializable;

/**
 * Base of the features of a chat page: besides what CommonBizFeature reads from the page params,
 * it knows the conversation the page shows (param "conversation"), its code ("ccode") and the
 * target's nick ("targetNick").
 */
public abstract class ChatBizFeature extends CommonBizFeature<AbsComponentGroup> {

    public Conversation mConversation;
    public String mCCode;
    public String mConversationCode;
    public String mTargetNick;

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        super.componentWillMount(component);
        mCCode = mParam.getString("ccode");
        mTargetNick = mParam.getString("targetNick");
        Serializable conversation = mParam.getSerializable("conversation");
        if (conversation instanceof Conversation) {
            mConversation = (Conversation) conversation;
            mConversationCode = mConversation.getConversationCode();
        } else {
            mConversationCode = mCCode;
        }
    }
}
