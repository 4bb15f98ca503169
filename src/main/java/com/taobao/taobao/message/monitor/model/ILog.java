package com.taobao.taobao.message.monitor.model;

import java.util.Map;

/**
 * One monitor log entry: its id, whether it is coloured (reported at once) under which key, and
 * the JSON it is uploaded as.
 */
public interface ILog {
    String logId();

    String getColorKey();

    boolean isColor();

    Map<String, Object> toUploadJson();
}
