package com.taobao.message.chat.compat.data;

import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IRelationServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import java.util.ArrayList;
import java.util.List;

/**
 * The Taobao friends of one account: the relations of the chat's (im_cc) data service.
 */
public class TaoFriendServiceImpl {

    private final String identifier;

    public TaoFriendServiceImpl(String identifier) {
        this.identifier = identifier;
    }

    /**
     * The account's relations with the given targets; an error when the account's data service
     * is not there.
     */
    public void queryRelations(List<Target> targets, FetchStrategy fetchStrategy, DataCallback<List<Relation>> callback) {
        IDataSDKServiceFacade facade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier,
                ChatConstants.DEFAULT_DATASOURCE_TYPE);
        IRelationServiceFacade relationService = facade == null ? null : facade.getRelationService();
        if (relationService == null) {
            if (callback != null) {
                callback.onError("-1", "no relation service for " + identifier, null);
            }
            return;
        }
        List<RelationParam> params = new ArrayList<>();
        for (Target target : targets) {
            params.add(new RelationParam(target));
        }
        relationService.listRelationsByRelationParams(params, fetchStrategy, callback);
    }
}
