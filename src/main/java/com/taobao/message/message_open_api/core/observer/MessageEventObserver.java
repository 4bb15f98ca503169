/*
 * Adapts message service callbacks into SubscribeEvent values for one IObserver, forwarding only
 * the callback whose event name equals eventType. Only three callbacks forward anything: message
 * delete, arrive and update. Revoke, read status, send progress, and deletion by conversation or
 * by tag are empty, so no eventType receives those. subscribe stores the facade and adds this
 * listener; unsubscribe removes it from that facade and completes the observer. Each list is cast
 * unchecked to List<R>, so R must match the element type of the chosen event.
 */
package com.taobao.message.message_open_api.core.observer;

import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.inter.MessageEventListenerWithDataCompose;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.TagInfo;

import java.util.List;

public class MessageEventObserver<R> implements MessageEventListenerWithDataCompose {
    public IObserver<SubscribeEvent<R>> mObserver;
    public String eventType;
    public IMessageServiceFacade serviceFacade;

    public MessageEventObserver(String eventType, IObserver<SubscribeEvent<R>> observer) {
        this.mObserver = observer;
        this.eventType = eventType;
    }

    /**
     * Deletion notices arrive as status updates; the SubscribeEvent carries them unchanged as
     * List<R>.
     */
    @Override
    public void onMessageDelete(List<NtfMessageStatusUpdate> list) {
        if (mObserver != null && "event.data.message.delete".equals(eventType)) {
            mObserver.onNext(SubscribeEvent.obtain("event.data.message.delete", (List<R>) list));
        }
    }

    /**
     * Deletion by conversation emits nothing, even though "event.data.message.delete" is
     * subscribed.
     */
    @Override
    public void onMessageDeleteByConversation(List<NtfDeleteConversationMessage> list) {
    }

    @Override
    public void onMessageDeleteByTag(List<TagInfo> list) {
    }

    /**
     * Revocations emit nothing under any eventType.
     */
    @Override
    public void onMessageRevoke(List<NtfMessageStatusUpdate> list) {
    }

    @Override
    public void onMessageReadStatus(List<NtfMessageReadState> list) {
    }

    @Override
    public void onMessageArrive(List<Message> list) {
        if (mObserver != null && "event.data.message.arrive".equals(eventType)) {
            mObserver.onNext(SubscribeEvent.obtain("event.data.message.arrive", (List<R>) list));
        }
    }

    /**
     * Send progress emits nothing under any eventType.
     */
    @Override
    public void onMessageSend(List<SendMessageProgress> list) {
    }

    /**
     * Update notices are forwarded as NtfMessageUpdate items cast to R.
     */
    @Override
    public void onMessageUpdate(List<NtfMessageUpdate> list) {
        if (mObserver != null && "event.data.message.update".equals(eventType)) {
            mObserver.onNext(SubscribeEvent.obtain("event.data.message.update", (List<R>) list));
        }
    }

    /**
     * The facade is stored even when null, so a later unsubscribe skips removal but still
     * completes the observer.
     */
    public void subscribe(IMessageServiceFacade messageServiceFacade) {
        this.serviceFacade = messageServiceFacade;
        if (messageServiceFacade != null) {
            messageServiceFacade.addEventListener(this);
        }
    }

    /**
     * Completes the observer whether or not subscribe ran; repeated calls complete it repeatedly.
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
