package com.taobao.message.zhouyi.mvvm.support.net.mtop;

/**
 * Merges a further page of data into the data a model holds.
 */
public interface IDataMerge {
    void merge(Object mainData, Object assistData);
}
