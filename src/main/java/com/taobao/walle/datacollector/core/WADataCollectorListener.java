package com.taobao.walle.datacollector.core;

/**
 * Told of every piece of data committed or updated.
 */
public interface WADataCollectorListener {
    void onReceiveData(WADataCollectorData data);
}
