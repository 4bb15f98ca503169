/*
 * Keeps one manager per identity string that numbers search tasks, records whether each is still
 * running, and counts live tasks per key-plus-condition string. Callers add a task to get an id,
 * check isCancel while results arrive, and on cancel mark the task stopped and lower the count. A
 * count reaching zero tells the caller that no task with that key and condition is left.
 */
package com.taobao.message.search.engine;

import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.search.engine.module.SearchTaskInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description :搜索任务管理类,每查一次,就生成一个searchTaskId
 */
public class SearchTaskManager {
    /**
     * 去保存搜索对象
     */
    public static Map<String, SearchTaskManager> instanceMap = new ConcurrentHashMap<>(1);
    /**
     * 利用原子类对taskId进行累加
     */
    public final AtomicInteger mAtomicInteger = new AtomicInteger(0);
    /**
     * 保存任务列表 key---> taskId
     */
    public Map<Integer, SearchTaskInfo> taskInfoMap = new ConcurrentHashMap<>();
    /**
     * 记录对应的searchKey有多少个操作，当取消的时候，如果为0，要删除掉对应的缓存
     */
    public Map<String, Integer> searchKeyCountMap = new ConcurrentHashMap<>();

    public SearchTaskManager mSearchTaskManager;

    public String mIdentity;

    public SearchTaskManager(String identity) {
        this.mIdentity = identity;
    }

    public static SearchTaskManager getInstance(String identity) {
        // The map is read and written under one lock, so only one manager is stored per identity.
        synchronized (SearchTaskManager.class) {
            SearchTaskManager instance = instanceMap.get(identity);
            if (instance == null) {
                instance = new SearchTaskManager(identity);
                instanceMap.put(identity, instance);
                return instance;
            }else {
                return instance;
            }
        }
    }

    public int addTaskInfo(String searchKey,String searchCondition) {
        // The counter starts at 0 and is incremented first, so ids for an identity run 1, 2, 3 and
        // onward.
        int taskId = mAtomicInteger.addAndGet(1);
        SearchTaskInfo searchTaskInfo = new SearchTaskInfo();
        searchTaskInfo.setStatus(true);
        searchTaskInfo.setSearchKey(searchKey);
        searchTaskInfo.setSearchCondition(searchCondition);
        addTaskInfo(taskId, searchTaskInfo);
        return taskId;
    }
    /**
     * The entry stays in the map with status false, so isCancel reports it as cancelled
     * afterwards.
     */
    public SearchTaskInfo cancelSearchTask(int taskId) {
        SearchTaskInfo searchTaskInfo = taskInfoMap.get(taskId);
        if (searchTaskInfo != null)
            searchTaskInfo.setStatus(false);
        return searchTaskInfo;
    }
    /**
     * The count is read, lowered by one and either stored or removed under the map's lock,
     * matching addTaskInfo; e.g. 2 becomes 1 and is stored, while 1 becomes 0 and the entry is
     * dropped.
     */
    public int cutDownCount(String searchKey){
        synchronized (searchKeyCountMap) {
        int count = ValueUtil.getInteger(searchKeyCountMap, searchKey, 0) - 1;
        if (count == 0)
            searchKeyCountMap.remove(searchKey);
        else
            searchKeyCountMap.put(searchKey, count);
        return count;
        }
    }

    public int getSearchKeyCount(String key){
        return ValueUtil.getInteger(searchKeyCountMap, key, 0);
    }
    public SearchTaskInfo getTaskInfo(int key){
        return taskInfoMap.get(key);
    }

    public Map<Integer, SearchTaskInfo> getTaskInfoMap() {
        return taskInfoMap;
    }


    /**
     * An id with no entry, such as after cancelAllSearch clears the map, is treated as cancelled.
     */
    public boolean isCancel(int taskId) {
        SearchTaskInfo searchTaskInfo = getTaskInfo(taskId);
        if (searchTaskInfo != null) {
            return !searchTaskInfo.isRunning();
        }
        return true;

    }

    /**
     * The count key is the search key joined directly with the condition string, with no separator
     * between them.
     */
    public void addTaskInfo(int key, SearchTaskInfo searchTaskInfo) {
        if (searchTaskInfo != null){
            taskInfoMap.put(key, searchTaskInfo);
        }
        //保存关键字个数,取消的时候判断
        String key1 = searchTaskInfo.getSearchKey() + searchTaskInfo.getSearchCondition();
        // Reading and then writing the count is done under a lock, so concurrent adds for the same
        // key do not lose an increment.
        synchronized (searchKeyCountMap) {
            int count = getSearchKeyCount(key1);
            searchKeyCountMap.put(key1, count + 1);
        }

    }
}
