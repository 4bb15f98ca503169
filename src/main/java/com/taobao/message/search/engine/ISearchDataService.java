package com.taobao.message.search.engine;

import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.Map;

/**
 * One scope of the global search (conversations, groups, members, contacts, messages, goods);
 * SearchServiceImpl keeps them by scope bit.
 */
public interface ISearchDataService<T> {
    void search(int page, int size, String key, Map<String, String> contextMap, DataCallback<SearchModelWap<T>> callback);
}
