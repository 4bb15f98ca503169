package com.taobao.message.tree.core;

import io.reactivex.Observable;

import java.util.List;

/**
 * A source of a tree's dynamic data: gives its data, is told when loading it timed out (with what
 * is at hand locally) and is switched to send change events or not.
 */
public interface SourceAdapter {
    Observable<List<DynamicData>> getContentNode();

    void timeoutHandle(List<DynamicData> localList);

    void enableEvent(boolean enable);
}
