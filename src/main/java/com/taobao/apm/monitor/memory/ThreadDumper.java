package com.taobao.apm.monitor.memory;

import java.util.HashMap;
import java.util.Map;

/**
 * Thread counts for crash reports, next to MemoryDumper's memory figures.
 */
public class ThreadDumper {

    public static Map<String, String> getThreadsInfo() {
        Map<String, Integer> byState = new HashMap<>();
        Map<Thread, StackTraceElement[]> all = Thread.getAllStackTraces();
        for (Thread thread : all.keySet()) {
            String state = thread.getState().name();
            Integer n = byState.get(state);
            byState.put(state, n == null ? 1 : n + 1);
        }
        Map<String, String> map = new HashMap<>();
        map.put("threadCount", String.valueOf(all.size()));
        for (Map.Entry<String, Integer> e : byState.entrySet()) {
            map.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return map;
    }
}
