package com.taobao.message.service.rx.service;

import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.profile.RelationService;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import io.reactivex.Observable;

import java.util.List;

/** The relation service of one account and channel, as observables. */
public interface RxRelationService {
    void addEventListener(RelationService.EventListener listener);

    void removeEventListener(RelationService.EventListener listener);

    String getIdentifier();

    String getType();

    Observable<List<Relation>> listRelationsByRelationParams(List<RelationParam> relationParamList, FetchStrategy fetchStrategy);
}
