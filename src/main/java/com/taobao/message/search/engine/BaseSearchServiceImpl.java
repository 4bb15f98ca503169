package com.taobao.message.search.engine;

import com.taobao.message.kit.tools.condition.Condition;
import com.taobao.message.kit.util.ValueUtil;

import java.util.Map;

/**
 * Base of the searches that query the local tables with a condition built from the key.
 */
public abstract class BaseSearchServiceImpl<T> implements ISearchDataService<T> {
    public String mIdentity;
    public String mIdentityType;

    public BaseSearchServiceImpl(String identity, String identityType) {
        this.mIdentity = identity;
        this.mIdentityType = identityType;
    }

    public abstract Condition getSearchCondition(String key, Map<String, String> contextMap);

    /** Whether the task of this search (its "searchTaskId") was cancelled. */
    public boolean isCancelSearchTask(Map<String, String> contextMap) {
        return SearchTaskManager.getInstance(mIdentity).isCancel(ValueUtil.getInteger(contextMap, "searchTaskId"));
    }
}
