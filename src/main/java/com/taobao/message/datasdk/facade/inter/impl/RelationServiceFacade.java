package com.taobao.message.datasdk.facade.inter.impl;

import com.taobao.message.datasdk.facade.inter.IRelationServiceFacade;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileMgr;
import com.taobao.messagesdkwrapper.messagesdk.profile.RelationService;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.SearchRelationRule;

import java.util.List;

/** Facade over the message SDK's relation service of one account and channel. */
public class RelationServiceFacade implements IRelationServiceFacade {
    public String identifier;
    public String channelType;

    public RelationServiceFacade(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
    }

    public RelationService service() {
        return ProfileMgr.getInstance(identifier, channelType).getRelationService();
    }

    @Override
    public void addEventListener(RelationService.EventListener listener) {
        service().addEventListener(listener);
    }

    @Override
    public void removeEventListener(RelationService.EventListener listener) {
        service().removeEventListener(listener);
    }

    @Override
    public void listRelationsByRelationParams(List<RelationParam> relationParams, FetchStrategy fetchStrategy, DataCallback<List<Relation>> dataCallback) {
        service().listRelationsByRelationParams(relationParams, fetchStrategy, dataCallback);
    }

    @Override
    public void searchRelation(SearchRelationRule searchRelationRule, DataCallback<List<Relation>> dataCallback) {
        service().searchRelation(searchRelationRule, null, dataCallback);
    }
}
