package com.taobao.walle.datacollector.core;

import java.util.Map;

/**
 * One piece of collected data: its type and subtype, when it was collected, how it was handed in
 * (commit or update) and its values.
 */
public class WADataCollectorData {
    public String type;
    public String subType;
    public String datetime;
    public String methodType;
    public Map<String, Object> dataDict;
}
