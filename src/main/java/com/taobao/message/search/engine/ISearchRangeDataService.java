package com.taobao.message.search.engine;

import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.Map;

/**
 * One scope of the search inside one conversation (messages, pictures, links, goods); SearchServiceImpl
 * keeps them by scope bit.
 */
public interface ISearchRangeDataService<T> {
    void search(int page, int size, String key, String convCode, Map<String, String> contextMap,
                DataCallback<SearchModelWap<T>> callback);
}
