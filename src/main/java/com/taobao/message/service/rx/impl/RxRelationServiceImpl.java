/*
 * Exposes a relation facade as an RxJava service. Identity and type come from values fixed at
 * construction, listeners are forwarded to the facade, and relation queries hand the facade a
 * DataEmitterV2 wrapping the emitter from PureObservable.create.
 */
package com.taobao.message.service.rx.impl;

import com.taobao.message.datasdk.facade.inter.IRelationServiceFacade;
import com.taobao.message.service.rx.DataEmitterV2;
import com.taobao.message.service.rx.rx.PureObservable;
import com.taobao.message.service.rx.service.RxRelationService;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.profile.RelationService;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import io.reactivex.Observable;

import java.util.List;

public class RxRelationServiceImpl implements RxRelationService {

    public IRelationServiceFacade mService;
    /**
     * Identity and channel type are held here rather than read from the facade, so they are
     * returned even if the facade is null.
     */
    public String identifier;
    public String channelType;

    public RxRelationServiceImpl(IRelationServiceFacade relationService, String identifier, String channelType) {
        mService = relationService;
        this.identifier = identifier;
        this.channelType = channelType;
    }

    @Override
    public void addEventListener(RelationService.EventListener listener) {
        // Only the listener is checked; the facade is used directly, so it must be non-null.
        if(listener != null){
            mService.addEventListener(listener);
        }
    }

    @Override
    public void removeEventListener(RelationService.EventListener listener) {
        if(listener != null){
            mService.removeEventListener(listener);
        }
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }


    @Override
    public String getType() {
        return channelType;
    }

    @Override
    public Observable<List<Relation>> listRelationsByRelationParams(List<RelationParam> relationParamList, FetchStrategy fetchStrategy) {
        // The relation params and fetch strategy pass through unchanged, and the results arrive
        // through the wrapped emitter.
        return PureObservable.create(dataEmitter -> mService.listRelationsByRelationParams(relationParamList, fetchStrategy, new DataEmitterV2<List<Relation>>(dataEmitter)));
    }
}
