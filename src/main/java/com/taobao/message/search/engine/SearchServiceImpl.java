/*
 * Runs a keyword search that fans out to one data service per search type, either across all
 * conversations or inside one conversation. A public entry point checks its input and asks
 * SearchEngineInit for the set of type ids. doSearch registers a task with SearchTaskManager,
 * sends the task id to the caller first, then schedules one doItemSearch per type. Every type
 * reports through one shared wrapper callback, which drops data once the task is cancelled and
 * completes the caller after every type has ended. The global service map is filled in the
 * constructor, while the in-conversation map is filled on the first in-conversation search.
 */
package com.taobao.message.search.engine;

import android.text.TextUtils;

import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.search.SearchScheduler;
import com.taobao.message.search.api.ISearchConfig;
import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.message.search.engine.module.SearchTaskInfo;
import com.taobao.message.search.engine.util.SearchKeyHighLightUtil;
import com.taobao.message.search.monitor.SearchMonitor;
import com.taobao.message.search.newengine.MessageSearchServiceImpl;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SearchServiceImpl {
    /**
     * 全局搜索的SearchService
     */
    public Map<Integer, ISearchDataService> mGlobalSearchServiceMap = new ConcurrentHashMap<>();
    /**
     * 会话内搜索的SearchService
     */
    public Map<Integer, ISearchRangeDataService> mISearchRangeDataServiceMap = new ConcurrentHashMap<>();
    /**
     * Fills both service maps and turns a caller's scope type into the set of type ids to search.
     */
    public SearchEngineInit mSearchEngineInit;
    public String mIdentity;
    /**
     * Set once the range map has been filled, so later in-conversation searches skip
     * initRangeSearchMap.
     */
    public boolean isInitRangeSearch=false;
    public ISearchConfig mSearchConfig;

    /**
     * Only the global services are registered here; mISearchRangeDataServiceMap stays empty until
     * searchRangeConversation runs.
     */
    public SearchServiceImpl(String identity, ISearchConfig searchConfig) {
        this.mIdentity=identity;
        this.mSearchConfig=searchConfig;
         mSearchEngineInit = new SearchEngineInit(identity,searchConfig);
        mSearchEngineInit.initSearchMap(mGlobalSearchServiceMap);
    }
    /**
     * doSearch 执行搜索
     * @param searchType 搜索的类型
     * @param searchKey 用户输入的searchKey
     */
    private void doSearch(final Map<String, Object> scopeParams, final String searchKey, final String convCode, final DataCallback<Map<String, Object>> dataCallback,Set<Integer> searchType,final boolean isGlobalSearch) {
        MessageLog.e("searchAPI"," doSearch "+mIdentity);
        // An empty type set is reported as error -1 before any task is registered or scheduled.
        if (searchType==null||searchType.size() == 0) {
            dataCallback.onError("-1","searchType is error", null);
            return;
        }
       // The task is registered before any work is scheduled, so isCancel in the wrapper can find
       // it; the id goes to the caller in its own onData map so it can later be passed to
       // cancelSearch.
       int searchTaskId= getTaskId(searchType,isGlobalSearch,searchKey,convCode);
       if (dataCallback!=null){
           Map<String, Object> resultCallback = new HashMap<>();
           resultCallback.put("searchTaskId", searchTaskId);
           dataCallback.onData(resultCallback);
       }
        // The counter rises on every onComplete or onError from any type; with three types, the
        // caller's onComplete fires when it reaches 3.
        final int typeCount = searchType.size();
        final AtomicInteger mAtomicInteger = new AtomicInteger(0);

        // One wrapper is shared by every type of this task, so its start time and monitor objects
        // gather results across all types.
        final DataCallback<SearchModelWap<Object>> callbackWap = new DataCallback<SearchModelWap<Object>>() {

            public long startTime=System.currentTimeMillis();
            public final SearchMonitor.GlobalMonitor globalMonitorInfo = new SearchMonitor.GlobalMonitor();
            public final SearchMonitor.ConversationMonitor conversationMonitor = new SearchMonitor.ConversationMonitor();

            @Override
            public void onData(SearchModelWap<Object> searchModelWap) {
                if (searchModelWap != null && searchModelWap.dataList != null && dataCallback != null) {
                    // The task id is read back from the context map the service returns; once the
                    // task is cancelled or the task map is cleared, isCancel is true and the
                    // results are dropped.
                    if (!SearchTaskManager.getInstance(mIdentity).isCancel(ValueUtil.getInteger(searchModelWap.getContextMap(), "searchTaskId"))) {
                        Map<String, Object> resultCallback = new HashMap<>();
                        // Each onData carries one type's list keyed by that type's typeName, so
                        // the caller can receive several partial maps for one task.
                        resultCallback.put(searchModelWap.typeName, searchModelWap.dataList);
                        // A conversation entry that the service put into the context map is passed
                        // along beside the list.
                        if (searchModelWap.getContextMap().containsKey(SearchConstant.ScopeTypeName.CONVERSATION)){
                            resultCallback.put(SearchConstant.ScopeTypeName.CONVERSATION, searchModelWap.getContextMap().get(SearchConstant.ScopeTypeName.CONVERSATION));
                        }
                        dataCallback.onData(resultCallback);
                        if (isGlobalSearch){
                            SearchMonitor.setValue(searchModelWap.typeName,searchModelWap.getContextMap(),globalMonitorInfo);
                        }else {
                            SearchMonitor.setValue(searchModelWap.typeName,searchModelWap.getContextMap(),conversationMonitor);
                        }
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage, Object data) {
                MessageLog.e("searchAPI","search is error "+errorMessage+"--> "+data);
                // An error counts toward completion just as onComplete does, so a failing type
                // does not leave the caller waiting.
                doOnComplete();
            }

            @Override
            public void onComplete() {
                doOnComplete();
            }

            private void doOnComplete() {
                // addAndGet keeps the count correct when types finish on different threads.
                int count = mAtomicInteger.addAndGet(1);
                if (dataCallback != null && count >= typeCount) {
                    dataCallback.onComplete();
                    if (isGlobalSearch){
                        // Total time is recorded for global searches, measured from wrapper
                        // creation to the completion that reaches typeCount.
                        long allTime=System.currentTimeMillis()-startTime;
                        globalMonitorInfo.allTime=allTime;
                        SearchMonitor.commitGlobalSearch(globalMonitorInfo);
                    }else {
                        SearchMonitor.commitConversationSearch(conversationMonitor);
                    }
                }
            }
        };
        // This map holds the task id. Each type's runnable gets its own copy, because doItemSearch
        // writes page values and the pinyin flag into it.
        Map<String, String> contextMap = new HashMap<>();
        contextMap.put("searchTaskId",""+searchTaskId);
        // Each type is handed to SearchScheduler.doAsyncRun as its own runnable, so the order in
        // which types report is not fixed.
        for (final Integer currentType : searchType) {
            SearchScheduler.doAsyncRun(new BaseRunnable() {
                @Override
                public void execute() {
                    doItemSearch(scopeParams,currentType, isGlobalSearch,searchKey,convCode,new HashMap<>(contextMap),callbackWap);
                }
            });
        }

    }

    /**
     * Paging for a type is read from scopeParams under the type id as a string, e.g. key "2"
     * holding currentPage and pageSize; when absent, page 1 and size 15 are used. The page map's
     * entries and the pinyin flag ("1" or "0") are added to param before the call goes to the
     * global or range service registered for that type.
     */
    private void doItemSearch(Map<String, Object> scopeParams,Integer searchType,boolean isGlobalSearch,String searchKey,String convCode,Map<String, String> param,DataCallback<SearchModelWap<Object>> callbackWap){
        Map pageMap = ValueUtil.getMap(scopeParams, searchType + "");
        if (pageMap==null)
                pageMap = new HashMap<>();
        int currentPage = ValueUtil.getInteger(pageMap, "currentPage", 1);
        int pageSize = ValueUtil.getInteger(pageMap, "pageSize", 15);
        if (pageMap.size() > 0)
             param.putAll(pageMap);

                //针对拼音搜索,再增加一个参数，这样，一个消息搜索的参数，会分发给文件，链接搜索里面
                param.put("isPingYinSearch", SearchKeyHighLightUtil.isPingYinSearch(searchKey) ? "1" : "0");
                // The type id must be present in the matching map; searchRangeConversation fills
                // the range map before it reaches doSearch.
                if (!isGlobalSearch) {
                    mISearchRangeDataServiceMap.get(searchType).search(currentPage, pageSize, searchKey, convCode, param, callbackWap);
                } else {
                    mGlobalSearchServiceMap.get(searchType).search(currentPage, pageSize, searchKey, param, callbackWap);
                }
    }

    /**
     * 取消所有搜索任务,并清空消息搜索的缓存
     */
    public void cancelAllSearch() {
        // Clearing the task map makes isCancel true for every earlier task id, so results still
        // arriving are dropped; service 1 is cast to MessageSearchServiceImpl to empty its caches.
        SearchTaskManager.getInstance(mIdentity).getTaskInfoMap().clear();
        MessageSearchServiceImpl messageSearchService = (MessageSearchServiceImpl) mGlobalSearchServiceMap.get(1);
        if (messageSearchService != null) {
            messageSearchService.clearAllCache();
        }
    }

    /**
     * 取消
     *
     * @param searchTaskId
     */
    public void cancelSearch(int searchTaskId) {
        // cancelSearchTask marks the task as not running rather than removing it, and returns null
        // for an id it does not know.
        SearchTaskInfo searchTaskInfo = SearchTaskManager.getInstance(mIdentity).cancelSearchTask(searchTaskId);
        if (searchTaskInfo == null) {
            String message = "cancelSearch searchTaskId  is error  " + searchTaskId;
            // Debug builds throw on an unknown id, and other builds log it and return.
            if (Env.isDebug())
                throw new RuntimeException(message);
            else
                MessageLog.e("searchAPI",message);
            return;
        }
        // Counts are kept per searchKey plus condition, the same string addTaskInfo builds; the
        // message cache is cleared only when the count hits zero, e.g. two identical searches and
        // one cancel leave count 1 and keep the cache.
        int count = SearchTaskManager.getInstance(mIdentity).cutDownCount(searchTaskInfo.getSearchKey() + searchTaskInfo.getSearchCondition());
        if (count == 0) {
            //清缓存
            MessageSearchServiceImpl messageSearchService = (MessageSearchServiceImpl) mGlobalSearchServiceMap.get(1);
            if (messageSearchService != null) {
                messageSearchService.clearCache(searchTaskInfo.getSearchKey());
            }
        }
    }

    private int getTaskId(Set<Integer> searchType, boolean isGlobalSearch, String searchKey, String convCode) {
        String searchCondition;
        if (isGlobalSearch) {
            // The condition string ties a task to its type set and, in a conversation, to
            // convCode; e.g. types {1, 2} in conversation c1 give "conversation-[1, 2]c1".
            searchCondition =  "global-" + searchType.toString();
        } else {
            searchCondition = "conversation-" + searchType.toString() + convCode;
        }
        return SearchTaskManager.getInstance(mIdentity).addTaskInfo(searchKey, searchCondition);
    }
    /**
     * 会话外搜索
     * @param scopeParams 限定条件
     * @param searchKey 用户输入
     * @param searchScopeType 搜索类型
     */
    public void search(Map<String, Object> scopeParams, String searchKey, int searchScopeType, DataCallback<Map<String, Object>> dataCallback) {
        // An empty key throws in debug builds; otherwise it is logged and the caller gets
        // onComplete with no data and no task id.
        if ( TextUtils.isEmpty(searchKey)){
           String message=" hi brother search param is error :searchKeyword is "+searchKey+" searchScopeType "+searchScopeType;
            if (Env.isDebug())
               throw new RuntimeException(message);
            else
                MessageLog.e("searchAPI",message);
            if (dataCallback!=null)
                dataCallback.onComplete();
          return;
        }
        Set<Integer> searchType = mSearchEngineInit.searchRouter(searchScopeType);
        // Global searches pass an empty convCode, so their condition string holds only the type
        // set.
        doSearch(scopeParams,searchKey,"",dataCallback,searchType,true);
    }
    /**
     * 会话内搜索
     * @param searchKey  用户输入
     * @param searchScopeType  搜索类型
     */
    public void searchRangeConversation(Map<String, Object> scopeParams, String searchKey, int searchScopeType, String convCode, DataCallback<Map<String, Object>> dataCallback) {
        // Only convCode is checked here; searchKey is passed on to doSearch as given.
        if (TextUtils.isEmpty(convCode)) {
            String message=" hi brother search param is error : searchType "+searchScopeType+"  convCode "+convCode ;
            if (Env.isDebug())
                throw new RuntimeException(message);
            else
                MessageLog.e("searchAPI",message);
            if (dataCallback!=null)
                dataCallback.onComplete();
            return;
        }
        // 范围搜索在首次使用时初始化
        if (!isInitRangeSearch){
            isInitRangeSearch=true;
            mSearchEngineInit.initRangeSearchMap(mISearchRangeDataServiceMap);
        }
        Set<Integer> searchType = mSearchEngineInit.rangeSearchRouter(searchScopeType);
        doSearch(scopeParams, searchKey, convCode, dataCallback,searchType,false);
    }


}
