package com.taobao.message.kit.provider.linkmonitor.moudle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counters and dimensions gathered along one monitored link, with its start time and the name
 * of its start node.
 */
public class CountInfo {
    private final long startTime;
    private final String startNodeName;
    private final Map<String, Long> countMap = new ConcurrentHashMap<>();
    private final Map<String, String> dimensMap = new ConcurrentHashMap<>();

    public CountInfo(String startNodeName) {
        this(android.os.SystemClock.uptimeMillis(), startNodeName);
    }

    public CountInfo(long startTime, String startNodeName) {
        this.startTime = startTime;
        this.startNodeName = startNodeName;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getStartNodeName() {
        return startNodeName;
    }

    public Map<String, Long> getCountMap() {
        return countMap;
    }

    public Map<String, String> getDimensMap() {
        return dimensMap;
    }
}
