package com.taobao.walle.datacollector.collector;

import com.alibaba.fastjson.JSON;
import com.taobao.walle.datacollector.core.WADataCollectorData;

import java.util.Map;

/**
 * A saver of one kind of collected data.
 */
public abstract class WADataCollectorBase {
    public WADataCollectorData data;

    /**
     * @return the new row id, or a negative error code
     */
    public abstract long save();

    /**
     * Strings as they are, maps and lists as JSON, null as null.
     */
    public static String stringValue(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof Map || value instanceof Iterable) {
            return JSON.toJSONString(value);
        }
        return String.valueOf(value);
    }
}
