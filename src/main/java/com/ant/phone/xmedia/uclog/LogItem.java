package com.ant.phone.xmedia.uclog;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One xmedia log record: tag, type, seed, result value and status, time span, and extra
 * parameters; log() writes it as one line to the Android log under its tag.
 */
public class LogItem {
    public final String tag;
    public final String type;
    public final String seed;
    public final String value;
    public final String status;
    public final String timeSpan;
    public final Map<String, String> extParams = new LinkedHashMap<>();

    public LogItem(String tag, String type, String seed, String value, String status, String timeSpan) {
        this.tag = tag;
        this.type = type;
        this.seed = seed;
        this.value = value;
        this.status = status;
        this.timeSpan = timeSpan;
    }

    public void addExtParam(String key, String value) {
        extParams.put(key, value);
    }

    public void log(LogItem item) {
        StringBuilder sb = new StringBuilder();
        sb.append(item.type).append(',').append(item.seed).append(',').append(item.value)
                .append(',').append(item.status).append(',').append(item.timeSpan);
        for (Map.Entry<String, String> e : item.extParams.entrySet()) {
            sb.append(',').append(e.getKey()).append('=').append(e.getValue());
        }
        Log.i(item.tag == null ? "xmedia" : item.tag, sb.toString());
    }
}
