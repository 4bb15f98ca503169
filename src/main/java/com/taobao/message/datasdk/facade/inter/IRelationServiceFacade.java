package com.taobao.message.datasdk.facade.inter;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.profile.RelationService;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.SearchRelationRule;

import java.util.List;

/**
 * The relations (friends, blocks) of one account and channel.
 */
public interface IRelationServiceFacade {
    void addEventListener(RelationService.EventListener listener);

    void removeEventListener(RelationService.EventListener listener);

    void listRelationsByRelationParams(List<RelationParam> relationParams, FetchStrategy fetchStrategy, DataCallback<List<Relation>> dataCallback);

    /** Searches the relations of the account by name or spelling, one page at a time. */
    void searchRelation(SearchRelationRule searchRelationRule, DataCallback<List<Relation>> dataCallback);
}
