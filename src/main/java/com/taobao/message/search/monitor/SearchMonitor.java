package com.taobao.message.search.monitor;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.ValueUtil;

import java.util.Map;

/**
 * Times of one search, per scope (each scope puts "monitor" + its name in the result context),
 * committed once all scopes have answered.
 * No module or point name is given for the commit, so those stay empty.
 */
public class SearchMonitor {
    public static final String MODULE = "";
    private static final String POINT_GLOBAL = "";
    private static final String POINT_CONVERSATION = "";

    public static class ConversationMonitor {
        public Map<String, Long> scopeTime = new java.util.concurrent.ConcurrentHashMap<>();
    }

    public static class GlobalMonitor extends ConversationMonitor {
        public long allTime;
    }

    public static void setValue(String typeName, Map<String, String> contextMap, ConversationMonitor monitor) {
        if (typeName == null || contextMap == null || monitor == null) {
            return;
        }
        String time = ValueUtil.getString(contextMap, "monitor" + typeName);
        if (time != null) {
            monitor.scopeTime.put(typeName, (long) ValueUtil.getInteger(time, 0));
        }
    }

    public static void commitGlobalSearch(GlobalMonitor monitor) {
        commit(POINT_GLOBAL, monitor);
        MonitorProvider provider = ConfigManager.getInstance().getMonitorAdapter();
        if (provider != null) {
            provider.commitCount(MODULE, POINT_GLOBAL, "allTime", monitor.allTime);
        }
    }

    public static void commitConversationSearch(ConversationMonitor monitor) {
        commit(POINT_CONVERSATION, monitor);
    }

    private static void commit(String point, ConversationMonitor monitor) {
        MonitorProvider provider = ConfigManager.getInstance().getMonitorAdapter();
        if (provider == null) {
            return;
        }
        for (Map.Entry<String, Long> entry : monitor.scopeTime.entrySet()) {
            provider.commitCount(MODULE, point, entry.getKey(), entry.getValue());
        }
    }
}
