package com.taobao.message.container.common.event.processor.monitor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.MessageLog;

import java.util.List;
import java.util.Map;

/**
 * The trace settings of a page, read from the "mpm_monitor_config" config namespace under the
 * page's trace tag as JSON.
 */
public final class MonitorConfigHelper {
    public static final String NAMESPACE = "mpm_monitor_config";

    private MonitorConfigHelper() {
    }

    /**
     * The settings of {@code traceTag}, or null when none are configured or they do not parse.
     */
    public static MonitorConfig getMonitorConfig(String traceTag) {
        if (TextUtils.isEmpty(traceTag)) {
            return null;
        }
        String json = ConfigCenterManager.getConfig(NAMESPACE, traceTag, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, MonitorConfig.class);
        } catch (Exception e) {
            MessageLog.e("MonitorConfigHelper", e.toString());
            return null;
        }
    }

    /**
     * How a page's points are traced: with {@code whitelist} only the listed points; written
     * locally by {@code writeType} ("time" or "count") every {@code writeValue}.
     */
    public static class MonitorConfig {
        public boolean whitelist;
        public String writeType;
        public int writeValue;
        public Map<String, TracePointConfig> points;
    }

    /**
     * Settings of one point: whether it starts or ends a trace or page view, is ignored, its
     * minimal interval and delay in milliseconds, extra values, page params and component snapshots (ss) to record.
     */
    public static class TracePointConfig {
        public boolean start;
        public boolean end;
        public boolean pvStart;
        public boolean pvEnd;
        public boolean ignore;
        public long interval;
        public long delay;
        public Map<String, String> ext;
        public List<String> env;
        public List<String> ss;
    }
}
