package com.taobao.message.zhouyi.databinding.model;

/**
 * Told how a data load goes, and of its error.
 */
public interface IDataLoadCallback {
    void onLoadEvent(DataLoadEvent dataLoadEvent);

    void onError(String code, String errorMsg, Object error);
}
