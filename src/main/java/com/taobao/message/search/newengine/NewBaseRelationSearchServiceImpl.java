package com.taobao.message.search.newengine;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.SearchRelationRule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the contact searches: runs the relation search of the account's data SDK with the rule
 * that the subclass builds, and reports the found relations under the subclass's scope name.
 */
public abstract class NewBaseRelationSearchServiceImpl extends NewBaseSearchServiceImpl<Relation> {

    public NewBaseRelationSearchServiceImpl(String identity, String identityType) {
        super(identity, identityType);
    }

    public abstract SearchRelationRule getSearchRelationParam(int mSearchPageIndex, int mPageCount, String query, Map<String, String> contextMap);

    @Override
    public void search(int mSearchPageIndex, int mPageCount, String query, final Map<String, String> contextMap,
                       final DataCallback<SearchModelWap<Relation>> callback) {
        if (isCancelSearchTask(contextMap)) {
            MessageLog.e("searchAPI", "cancelSearchTask " + getSearchScopeTypeName());
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        final long time = System.currentTimeMillis();
        final List<Relation> relations = new ArrayList<>();
        IDataSDKServiceFacade facade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity, mIdentityType);
        if (facade == null || facade.getRelationService() == null) {
            MessageLog.e("searchAPI", getSearchScopeTypeName() + " no data service " + mIdentity + " " + mIdentityType);
            callBackData(time, callback, relations, contextMap);
            return;
        }
        facade.getRelationService().searchRelation(getSearchRelationParam(mSearchPageIndex, mPageCount, query, contextMap),
                new DataCallback<List<Relation>>() {
                    @Override
                    public void onData(List<Relation> data) {
                        if (data != null) {
                            relations.addAll(data);
                        }
                    }

                    @Override
                    public void onComplete() {
                        callBackData(time, callback, relations, contextMap);
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object extra) {
                        MessageLog.e("searchAPI", getSearchScopeTypeName() + " error " + errorCode + " " + errorMsg);
                        callBackData(time, callback, relations, contextMap);
                    }
                });
    }

    private void callBackData(long time, DataCallback<SearchModelWap<Relation>> callback, List<Relation> relations,
                              Map<String, String> contextMap) {
        long useTime = System.currentTimeMillis() - time;
        if (callback != null) {
            SearchModelWap<Relation> data = new SearchModelWap<>(relations, getSearchScopeTypeName());
            data.getContextMap().put("monitor" + getSearchScopeTypeName(), useTime + "");
            data.getContextMap().put("searchTaskId", ValueUtil.getString(contextMap, "searchTaskId"));
            callback.onData(data);
            callback.onComplete();
        }
    }
}
