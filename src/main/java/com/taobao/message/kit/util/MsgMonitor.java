package com.taobao.message.kit.util;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.MonitorProvider;

import java.util.List;
import java.util.Map;

/**
 * Static front of the MonitorProvider set on ConfigManager; calls are dropped while none is set.
 */
public class MsgMonitor {

    private static MonitorProvider adapter() {
        return ConfigManager.getInstance().getMonitorAdapter();
    }

    public static void register(String module, String point, List<String> dimensions, List<String> measures) {
        MonitorProvider adapter = adapter();
        if (adapter != null) {
            adapter.register(module, point, dimensions, measures);
        }
    }

    public static void commitSuccess(String module, String point) {
        MonitorProvider adapter = adapter();
        if (adapter != null) {
            adapter.commitSuccess(module, point);
        }
    }

    public static void commitFail(String module, String point, String errorCode, String errorMsg) {
        MonitorProvider adapter = adapter();
        if (adapter != null) {
            adapter.commitFail(module, point, errorCode, errorMsg);
        }
    }

    public static void commitFail(String module, String point, String arg, String errorCode, String errorMsg) {
        MonitorProvider adapter = adapter();
        if (adapter != null) {
            adapter.commitFail(module, point, errorCode, errorMsg, arg);
        }
    }

    public static void commitCount(String module, String point, double value) {
        MonitorProvider adapter = adapter();
        if (adapter != null) {
            adapter.commitCount(module, point, value);
        }
    }

    public static void commitStat(String module, String point, Map<String, String> dimensionValues, Map<String, Double> measureValues) {
        MonitorProvider adapter = adapter();
        if (adapter != null) {
            adapter.commitStat(module, point, dimensionValues, measureValues);
        }
    }
}
