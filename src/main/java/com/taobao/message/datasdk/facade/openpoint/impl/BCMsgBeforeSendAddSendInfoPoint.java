/*
 * Before a batch is sent, looks up the conversation of the first message in
 * ConversationCacheManager and adds send info to every message from it. The bypass service then
 * changes each message's receive target, and the batch is handed on through the callback. The
 * lookup is asynchronous: onData stores the conversation, and onComplete or onError ends in a
 * single run of process, which does the target change and the hand-off. onInitContext must run
 * before sending, because the identifier and channel type come from its context.
 */
package com.taobao.message.datasdk.facade.openpoint.impl;

import com.taobao.message.datasdk.facade.bc.splitflow.IByPassService;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.message.datasdk.facade.openpoint.ISendMessageOpenSdkPoint;
import com.taobao.message.datasdk.facade.openpoint.OpenPointCallBack;
import com.taobao.message.datasdk.facade.openpoint.UserContext;
import com.taobao.message.datasdk.facade.util.SenderMessageUtils;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.util.Collections;
import java.util.List;

public class BCMsgBeforeSendAddSendInfoPoint implements ISendMessageOpenSdkPoint {

    public String TAG = "BCMsgBeforeSend";

    public UserContext mUserContext;

    /**
     * Filled from GlobalContainer on first use for this account and channel, then reused for later
     * batches. While it is missing, each batch looks it up again.
     */
    public IByPassService mIByPassService;

    @Override
    public void onInitContext(UserContext userContext) {
        this.mUserContext =userContext;
    }


    @Override
    public boolean onMsgSendBefore(final List<SendMessageModel> messageModel,final OpenPointCallBack<List<SendMessageModel>> interceptCallBack) {
        // All messages in the batch are taken to share the first message's conversation code, so
        // the list must not be empty.
        String ccode = messageModel.get(0).getConversationCode();
        ConversationCacheManager.getInstance(mUserContext.getIdentifier()).getConversationList(Collections.singletonList(ccode), false, new DataCallback<List<Conversation>>() {
            private Conversation mConversation;
            private boolean mProcessed;
            private void process(){
                // An error raised from onData is followed by the cache's onComplete: the messages go on once.
                if (mProcessed) {
                    return;
                }
                mProcessed = true;
                if (mIByPassService == null) {
                    mIByPassService = GlobalContainer.getInstance().get(IByPassService.class, mUserContext.getIdentifier(), mUserContext.getChannelType());
                }
                if (mIByPassService != null) {
                    for (SendMessageModel message : messageModel) {
                        // mConversation is still null here when the lookup did not return exactly
                        // one conversation.
                        mIByPassService.changeSendMessageReceiveTarget(message, mConversation);
                    }
                }else{
                    String msg = "MsgArriveChangeConvReceiveTarget impl is null " + mUserContext.getChannelType();
                    if (Env.isDebug()) {
                        // Debug builds stop with an exception and never hand the batch on. Release
                        // builds log the problem and send the messages without a target change.
                        throw new RuntimeException(msg);
                    } else {
                        MessageLog.e("onMessageArrive", msg);
                    }
                }
                interceptCallBack.onCallBackData(messageModel);
            }

            @Override
            public void onComplete() {
                process();
            }

            @Override
            public void onError(String s, String s1, Object o) {
                // In debug builds this throws before process runs, so the batch is not handed on.
                if (Env.isDebug()) {
                    throw new RuntimeException(s + "-" + s1 + "-" + o);
                }
                process();
            }

            @Override
            public void onData(List<Conversation> conversations) {
                // Exactly one conversation is expected for the single code requested. None or
                // several count as an error and leave mConversation null.
                if (!CollectionUtil.isEmpty(conversations) && conversations.size() == 1) {
                    mConversation = conversations.get(0);
                    SenderMessageUtils.addSendMessageInfo(mUserContext.getIdentifier(), conversations.get(0), messageModel);
                } else {
                    onError("conversation is error", "null", null);
                }
            }
        }, mUserContext.getChannelType());
        // Returns true and hands the batch on later through interceptCallBack.
        // MsgBeforeSendAddSendScenePoint, by contrast, edits messages in place, never calls back
        // and returns false.
        return true;
    }

    @Override
    public boolean onMsgSendAfter(List<SendMessageProgress> messageProgressList,OpenPointCallBack<List<SendMessageProgress>> interceptCallBack) {
        // Nothing is done after sending: it returns false without calling back.
        return false;
    }
}
