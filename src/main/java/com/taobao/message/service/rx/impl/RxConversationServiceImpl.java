/*
 * Exposes the conversation facade as RxJava Observables. Each list query is wrapped in
 * PureObservable.create, and the lambda calls the facade with a new DataEmitterV2 that carries
 * results, completion and errors to the emitter it was given. The identifier and type getters
 * return null when no facade was supplied.
 */
package com.taobao.message.service.rx.impl;

import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.service.rx.DataEmitterV2;
import com.taobao.message.service.rx.rx.PureObservable;
import com.taobao.message.service.rx.service.RxConversationService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public class RxConversationServiceImpl implements RxConversationService {

    public IConversationServiceFacade mService;

    public RxConversationServiceImpl(IConversationServiceFacade service){
        this.mService = service;
    }

    @Override
    public String getIdentifier() {
        if(mService != null) {
            return mService.getIdentifier();
        }
        return null;
    }

    @Override
    public String getType() {
        if(mService != null) {
            return mService.getType();
        }
        return null;
    }

    @Override
    public Observable<List<Conversation>> listAllConversation(Map<String, Object> context) {
        // Each time the lambda runs it creates its own DataEmitterV2 around the emitter it
        // received, so results from one run never reach another run's emitter.
        return PureObservable.create(emitter -> {
            this.mService.listAllConversation(context,new DataEmitterV2<List<Conversation>>(emitter));
        });
    }

    @Override
    public Observable<List<Conversation>> listConversationByCCodes(List<String> cCodeList, Map<String, Object> context) {
        return PureObservable.create(emitter -> {
            // cCodeList and context are passed to the facade unchanged.
            this.mService.listConversationByCCodes(cCodeList,context,new DataEmitterV2<List<Conversation>>(emitter));
        });
    }

    @Override
    public Observable<List<Conversation>> listConversationByIdentifiers(List<ConversationIdentifier> identifiers, Map<String, Object> context) {
        return PureObservable.create(emitter -> {
            // identifiers and context are passed to the facade unchanged, in the same wrapping as
            // the other queries.
            this.mService.listConversationByIdentifiers(identifiers,context,new DataEmitterV2<List<Conversation>>(emitter));
        });
    }
}
