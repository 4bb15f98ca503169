/*
 * Runs a keyword group search for one identity and returns the matches as a wrapped list tagged
 * with the group scope. search first checks whether the caller's task was cancelled, and if so it
 * only completes the callback. Otherwise it builds a paging rule and passes it to the group
 * service. An anonymous callback converts each onData batch and adds it to its own list. Both
 * onComplete and onError then hand that list to callBackData, which times the search, wraps the
 * list and delivers it followed by completion.
 */
package com.taobao.message.search.newengine;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.message.search.engine.module.GroupFts;
import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.message.search.engine.util.GroupFtsConvertUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMgr;
import com.taobao.messagesdkwrapper.messagesdk.group.model.SearchGroup;
import com.taobao.messagesdkwrapper.messagesdk.group.model.SearchGroupRule;
import com.taobao.messagesdkwrapper.messagesdk.model.SearchResultItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewGroupSearchServiceImpl extends NewBaseSearchServiceImpl<GroupFts> {

    public NewGroupSearchServiceImpl(String identity,String identityType) {
        super(identity,identityType);
    }


    /**
     * Logs the time elapsed since time and stores it under monitor plus the group scope name. It
     * also copies the caller's searchTaskId into the result context, so a receiver can match the
     * result to its request. With a null callback it still logs but delivers nothing.
     */
    private void callBackData(long time, DataCallback<SearchModelWap<GroupFts>> callback,
                              List<GroupFts> mGroupFts,Map<String,String> contextMap) {

        long userTime = System.currentTimeMillis() - time;
        MessageLog.e("searchAPI", "search data use time is " + userTime + " size is " + mGroupFts.size() + "--> " + SearchConstant.ScopeTypeName.GROUP);
        if (callback != null) {
            SearchModelWap<GroupFts> data = new SearchModelWap<>(mGroupFts, SearchConstant.ScopeTypeName.GROUP);
            data.getContextMap().put("monitor" + SearchConstant.ScopeTypeName.GROUP, userTime + "");
            data.getContextMap().put("searchTaskId", ValueUtil.getString(contextMap,"searchTaskId"));
            callback.onData(data);
            callback.onComplete();
        }
    }


    @Override
    public String getSearchScopeTypeName() {
        return SearchConstant.ScopeTypeName.GROUP;
    }

    @Override
    public void search(int mSearchPageIndex, int mPageCount, String query, Map<String, String> contextMap, DataCallback<SearchModelWap<GroupFts>> callback) {
        // A cancelled task ends with onComplete and no onData, so the caller gets an empty finish.
        if (isCancelSearchTask(contextMap)) {
            MessageLog.e("searchAPI", "cancelSearchTask " + SearchConstant.ScopeTypeName.GROUP);
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }

        long time = System.currentTimeMillis();
        SearchGroupRule searchGroupRule = new SearchGroupRule();
        searchGroupRule.setPageSize(mPageCount);
        searchGroupRule.setKeyword(query);
        searchGroupRule.setCurrentPage(mSearchPageIndex);

        // The list is a field of this callback, so each search call gathers its own results.
        // Batches are appended as they arrive.
        GroupMgr.getInstance(mIdentity, mIdentityType).getGroupService().searchGroup(searchGroupRule, null, new DataCallback<List<SearchResultItem<SearchGroup>>>() {
            public List<GroupFts> mGroupFts = new ArrayList<>();

            @Override
            public void onComplete() {

                callBackData(time, callback, mGroupFts, contextMap);

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object extra) {

                // On error the caller gets whatever was gathered so far, then onComplete, rather
                // than an error signal. The error itself is only logged.
                callBackData(time, callback, mGroupFts, contextMap);

                MessageLog.e("searchAPI", getSearchScopeTypeName() + " error " + errorCode+" "+errorMsg+" "+extra);
            }

            @Override
            public void onData(List<SearchResultItem<SearchGroup>> data) {
                if (data != null && data.size() > 0) {
                    mGroupFts.addAll(GroupFtsConvertUtil.convertGroupFtsList(data));
                }
            }
        });
    }


}
