/*
 * Normalises a parsed chat context once its conversation is loaded. For entity type G it sets the
 * target type to -1 on both the context and the conversation's target. Then, when the
 * conversation's bizType is still -1 and a ccode is known, it runs LoadBizTypeTransformer and
 * copies the resolved bizType back onto the conversation identifier.
 */
package com.taobao.message.chat.page.chat.chatparser;

import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class CompatTransformer implements ObservableTransformer<ChatIntentContext, ChatIntentContext> {

    @Override
    public ObservableSource<ChatIntentContext> apply(Observable<ChatIntentContext> upstream) {
        return upstream.doOnNext(new Consumer<ChatIntentContext>() {
            @Override
            public void accept(ChatIntentContext intentContext) {
                Conversation conversation = intentContext.conversation;
                // A missing conversation or identifier skips the rewrite rather than failing.
                if (conversation != null && conversation.getConversationIdentifier() != null) {
                    if ("G".equals(conversation.getConversationIdentifier().getEntityType())) {
                        intentContext.targetType = "-1";
                        if (conversation.getConversationIdentifier().getTarget() != null) {
                            intentContext.conversation.getConversationIdentifier().getTarget().setTargetType("-1");
                        }
                    }
                }
            }
        }).flatMap(new Function<ChatIntentContext, ObservableSource<ChatIntentContext>>() {
            @Override
            public ObservableSource<ChatIntentContext> apply(ChatIntentContext intentContext) {
                Conversation conversation = intentContext.conversation;
                // This checks the identifier's bizType string, whereas LoadBizTypeTransformer only
                // fetches when the context's int bizType is -1; if that is already, say, 11,
                // nothing is fetched and the identifier is still set to "11".
                if (conversation != null && conversation.getConversationIdentifier() != null
                        && TextUtils.equals(conversation.getConversationIdentifier().getBizType(), "-1")
                        && !TextUtils.isEmpty(intentContext.ccode)) {
                    return Observable.just(intentContext).compose(new LoadBizTypeTransformer())
                            .doOnNext(new Consumer<ChatIntentContext>() {
                                @Override
                                public void accept(ChatIntentContext intentContext) {
                                    intentContext.conversation.getConversationIdentifier().setBizType("" + intentContext.bizType);
                                }
                            });
                }
                // Every other context passes on unchanged.
                return Observable.just(intentContext);
            }
        });
    }
}
