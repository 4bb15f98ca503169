/*
 * Exposes ISearchService for one identity by forwarding each call to a SearchServiceImpl. That
 * SearchServiceImpl is built from the ISearchConfig registered for the identity in
 * GlobalContainer, and instances are kept per identity in a static map.
 */
package com.taobao.message.search.api;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.search.engine.SearchServiceImpl;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 懒汉式单例，按 identity 缓存实例
 */
public class SearchEngineAPI implements ISearchService{
    public SearchServiceImpl mSearchServiceImpl;
    /**
     * ConcurrentHashMap lets getInstance read without taking the lock; the initial capacity of 1
     * only sizes the table.
     */
    public static Map<String, SearchEngineAPI> instanceMap = new ConcurrentHashMap<String, SearchEngineAPI>(1);
    public SearchEngineAPI(String identity){
        ISearchConfig mSearchConfig = GlobalContainer.getInstance().get(ISearchConfig.class, identity, "");
        // Without a registered config, debug builds throw; other builds log an error and still
        // build the SearchServiceImpl, passing it a null config.
        if (mSearchConfig == null) {
            if(Env.isDebug()){
                throw new RuntimeException(" brother ISearchConfig is not register ");
            }
            MessageLog.e("searchAPI", " brother ISearchConfig is not register ");
        }
        mSearchServiceImpl = new SearchServiceImpl(identity, mSearchConfig);
    }
    /**
     * Double-checked lookup: the unlocked get serves the common case, and the second get inside
     * the class lock stops two threads from creating separate instances for the same identity.
     */
    public static SearchEngineAPI getInstance(String identity){
        SearchEngineAPI instance = instanceMap.get(identity);
        if (instance == null) {
            synchronized (SearchEngineAPI.class) {
                instance = instanceMap.get(identity);
                if (instance == null) {
                    instance = new SearchEngineAPI(identity);
                    instanceMap.put(identity, instance);
                }
            }
        }
        return instance;
    }

    @Override
    public void cancelSearch(int searchTaskId){
        mSearchServiceImpl.cancelSearch(searchTaskId);
    }

    @Override
    public void search(Map<String, Object> contextMap, String key, int page, DataCallback<Map<String, Object>> callback) {
        mSearchServiceImpl.search(contextMap, key, page, callback);
    }
    /**
     * 多范围搜索
     */
    @Override
    public void searchRangeConversation(Map<String, Object> contextMap, String key, int scopeType, String range,
                                        DataCallback<Map<String, Object>> callback){
        mSearchServiceImpl.searchRangeConversation(contextMap, key, scopeType, range, callback);
    }

}
