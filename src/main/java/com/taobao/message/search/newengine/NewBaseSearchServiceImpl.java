package com.taobao.message.search.newengine;

import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.search.engine.ISearchDataService;
import com.taobao.message.search.engine.SearchTaskManager;

import java.util.Map;

/**
 * Base of the searches that the message SDK runs for one account and data source.
 */
public abstract class NewBaseSearchServiceImpl<T> implements ISearchDataService<T> {
    public String mIdentity;
    public String mIdentityType;

    public NewBaseSearchServiceImpl(String identity, String identityType) {
        this.mIdentity = identity;
        this.mIdentityType = identityType;
    }

    /** The name the results of this scope come back under. */
    public abstract String getSearchScopeTypeName();

    /** Whether the task of this search (its "searchTaskId") was cancelled. */
    public boolean isCancelSearchTask(Map<String, String> contextMap) {
        return SearchTaskManager.getInstance(mIdentity).isCancel(ValueUtil.getInteger(contextMap, "searchTaskId"));
    }
}
