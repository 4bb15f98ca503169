package com.tmall.android.dai.internal.behaviorcollect.trigger;

import java.util.Map;

/**
 * Data of a timing trigger: the period in seconds ("interval") between runs.
 */
public class DAITimingTriggerData {
    private final long intervalSeconds;

    public DAITimingTriggerData(Map<String, Object> data) {
        Object value = data == null ? null : data.get("interval");
        long seconds = 0;
        if (value instanceof Number) {
            seconds = ((Number) value).longValue();
        } else if (value != null) {
            try {
                seconds = Long.parseLong(String.valueOf(value).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        this.intervalSeconds = seconds;
    }

    public long getIntervalSeconds() {
        return intervalSeconds;
    }
}
