package com.taobao.message.kit.provider;

import java.util.List;
import java.util.Map;

/**
 * Monitoring sink of the messaging kit: alarms, counters, stats, error and full-link reports.
 */
public interface MonitorProvider {

    void commitSuccess(String module, String point);

    void commitSuccess(String module, String point, String measure);

    void commitFail(String module, String point, String errorCode, String errorMsg);

    void commitFail(String module, String point, String errorCode, String errorMsg, String arg);

    void register(String module, String point, List<String> dimension, List<String> measure);

    void commitCount(String module, String point, double successCount);

    void commitCount(String module, String point, String arg, double successCount);

    void commitStat(String module, String point, Map<String, String> dimensionValues, Map<String, Double> measureValues);

    void monitorError(MonitorErrorParam params);

    void daiMonitor(DaiMonitorParam param);

    void fullLink(FullLinkParam param);

    void dragFullLink(FullLinkDragParam param);
}
