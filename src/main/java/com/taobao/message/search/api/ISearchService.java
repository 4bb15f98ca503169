package com.taobao.message.search.api;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.Map;

/**
 * The search of one account (MsgSdkAPI.getSearchService): global search over the scopes of a mask,
 * search inside one conversation, and cancelling a running search by its task id.
 */
public interface ISearchService {
    void cancelSearch(int searchTaskId);

    void search(Map<String, Object> contextMap, String key, int searchScopeType, DataCallback<Map<String, Object>> callback);

    void searchRangeConversation(Map<String, Object> contextMap, String key, int scopeType, String range,
                                 DataCallback<Map<String, Object>> callback);
}
