/*
 * Adapts conversation service callbacks into SubscribeEvent values for one IObserver. Only the
 * callback whose event name equals eventType forwards anything: arrive, delete or update.
 * subscribe stores the facade and registers this listener. unsubscribe removes the listener from
 * that same facade and then completes the observer. The incoming list is cast unchecked to
 * List<R>, so R must match the list's element type for that event.
 */
package com.taobao.message.message_open_api.core.observer;

import com.taobao.message.datasdk.facade.inter.AbstractConversationEventListenerWithDataCompose;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationDelete;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationUpdate;

import java.util.List;

public class ConversationEventObserver<R> extends AbstractConversationEventListenerWithDataCompose {
    public IObserver<SubscribeEvent<R>> mObserver;
    public String eventType;
    public IConversationServiceFacade serviceFacade;

    /**
     * The facade is not set here; it is set only by subscribe, which unsubscribe relies on.
     */
    public ConversationEventObserver(String eventType, IObserver<SubscribeEvent<R>> observer) {
        this.mObserver = observer;
        this.eventType = eventType;
    }

    @Override
    public void onConversationCreate(List<Conversation> list) {
        // Conversation creation is reported under the name "event.data.conversation.arrive".
        if (mObserver != null && "event.data.conversation.arrive".equals(eventType)) {
            mObserver.onNext(SubscribeEvent.obtain("event.data.conversation.arrive", (List<R>) list));
        }
    }

    @Override
    public void onConversationDelete(List<NtfConversationDelete> list) {
        if (mObserver != null && "event.data.conversation.delete".equals(eventType)) {
            mObserver.onNext(SubscribeEvent.obtain("event.data.conversation.delete", (List<R>) list));
        }
    }

    @Override
    public void onConversationUpdate(List<NtfConversationUpdate> list) {
        if (mObserver != null && "event.data.conversation.update".equals(eventType)) {
            mObserver.onNext(SubscribeEvent.obtain("event.data.conversation.update", (List<R>) list));
        }
    }

    /**
     * The facade is stored even when null, so a later unsubscribe skips removal but still
     * completes the observer.
     */
    public void subscribe(IConversationServiceFacade conversationServiceFacade) {
        this.serviceFacade = conversationServiceFacade;
        if (conversationServiceFacade != null) {
            conversationServiceFacade.addEventListener(this);
        }
    }

    /**
     * Completes the observer even if subscribe was never called; calling it twice calls onComplete
     * twice.
     */
    public void unsubscribe() {
        if (this.serviceFacade != null) {
            this.serviceFacade.removeEventListener(this);
        }
        if (mObserver != null) {
            mObserver.onComplete();
        }
    }

}
