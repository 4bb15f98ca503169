/*
 * Fills in a missing ccode for contexts whose data source type is im_cc. For entity type G it
 * derives the ccode with AmpUtil from the target id, and otherwise from the conversation code.
 */
package com.taobao.message.chat.page.chat.chatparser;

import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Consumer;

public class CreateCCodeTransformer implements ObservableTransformer<ChatIntentContext, ChatIntentContext> {

    @Override
    public ObservableSource<ChatIntentContext> apply(Observable<ChatIntentContext> upstream) {
        return upstream.doOnNext(new Consumer<ChatIntentContext>() {
            @Override
            public void accept(ChatIntentContext intentContext) {
                // This is read before any check, so the context's conversation and its identifier
                // must already be set.
                Target target = intentContext.conversation.getConversationIdentifier().getTarget();

                if (TextUtils.isEmpty(intentContext.ccode) && "im_cc".equals(intentContext.dataSourceType)) {
                    try {
                        if ("G".equals(intentContext.conversation.getConversationIdentifier().getEntityType())) {
                            intentContext.ccode = AmpUtil.getOldGroupCcodeFromGroupId(target.getTargetId());
                        } else {
                            intentContext.ccode = AmpUtil.new2OldPrivateCcode(intentContext.conversation.getConversationCode());
                        }
                    } catch (Exception e) {
                        // A failed conversion is only printed; ccode keeps its empty value and the
                        // stream goes on.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
