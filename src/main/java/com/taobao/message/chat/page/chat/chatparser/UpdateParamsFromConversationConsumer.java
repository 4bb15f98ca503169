/*
 * Applies a loaded conversation to a ChatIntentContext. It converts the stored load start time
 * into an elapsed duration. It then overwrites biz type, entity type and target with the
 * conversation's identifier values, and for im_bc conversations fills a missing nick.
 */
package com.taobao.message.chat.page.chat.chatparser;

import android.os.SystemClock;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.utils.ExtraUtils;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import io.reactivex.functions.Consumer;

public class UpdateParamsFromConversationConsumer implements Consumer<ChatIntentContext> {
    public final String TAG = "UpdateParams";
    @Override
    public void accept(ChatIntentContext chatIntentContext) throws Exception {
        // remove stops a second pass from recording the time again. Example: start 1000 and now
        // 1350 give chatLoadConversation 350.
        if(chatIntentContext.contextMap.containsKey("startLoadConversationTime")){
            long startLoadConversationTime = (long)chatIntentContext.contextMap.remove("startLoadConversationTime");
            long currentTime = SystemClock.uptimeMillis();
            long chatLoadConversation = currentTime-startLoadConversationTime;
            chatIntentContext.contextMap.put("chatLoadConversation",chatLoadConversation);
        }
        // The conversation's identifier takes precedence over values parsed from the launch
        // bundle.
        if (chatIntentContext.conversation != null && chatIntentContext.conversation.getConversationIdentifier() != null) {
            ConversationIdentifier conversationIdentifier = chatIntentContext.conversation.getConversationIdentifier();
            // A non-numeric biz type is logged and the previous bizType kept; the remaining fields
            // are still copied.
            try {
                chatIntentContext.bizType = Integer.parseInt(conversationIdentifier.getBizType());
            } catch (Exception e) {
                e.printStackTrace();
                MessageLog.e(TAG, e);
            }
            chatIntentContext.entityType = conversationIdentifier.getEntityType();
            Target target = conversationIdentifier.getTarget();
            // Without a target, the earlier targetType and targetId stay.
            if (target != null) {
                chatIntentContext.targetType = target.getTargetType();
                chatIntentContext.targetId = target.getTargetId();
            }
            // Only im_bc channels get a nick lookup, and an existing targetNick is never replaced.
            if(TextUtils.equals(chatIntentContext.conversation.getChannelType(),"im_bc")){
                if (TextUtils.isEmpty(chatIntentContext.targetNick)) {
                   chatIntentContext.targetNick = ExtraUtils.getImPassNick(chatIntentContext.identifier,chatIntentContext.conversation);
                }
                MessageLog.e(TAG, " nick :"+chatIntentContext.targetNick+" identifier "+chatIntentContext.identifier+" "+chatIntentContext.targetId);
            }
        }

    }
}
