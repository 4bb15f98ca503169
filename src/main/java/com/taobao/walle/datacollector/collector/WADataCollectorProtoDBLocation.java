package com.taobao.walle.datacollector.collector;

/**
 * Saver of location data.
 */
public class WADataCollectorProtoDBLocation extends WADataCollectorProtoDBBase {
}
