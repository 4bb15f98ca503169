/*
 * Wraps a list of search results with a type name and an optional string context map.
 * MessageMergeProfileHelper hands this same object back to its caller once the profile lookups
 * finish.
 */
package com.taobao.message.search.engine.module;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索返回对象
 */
public class SearchModelWap<T> {
    //最终返回的数据内容
    public List<T> dataList;
    //额外的上下文
    public Map<String, String> contextMap;



    public String typeName;
    public SearchModelWap(List<T> dataList,String typeName) {
         this.dataList=dataList;
         this.typeName=typeName;
    }

    /**
     * Created lazily as a plain HashMap, unlike the ConcurrentHashMap used by the models, so it
     * accepts null keys and values.
     */
    public Map<String, String> getContextMap() {
        if(contextMap==null){
            contextMap=new HashMap<>();
        }
        return contextMap;
    }

    public void setContextMap(Map<String, String> contextMap) {
        this.contextMap = contextMap;
    }
}
