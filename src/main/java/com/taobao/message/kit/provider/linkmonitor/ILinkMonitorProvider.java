package com.taobao.message.kit.provider.linkmonitor;

import com.taobao.message.kit.provider.linkmonitor.moudle.CountInfo;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;

import java.util.Map;

/**
 * Link monitoring of one account: links are started (getting a trace id), extended, completed or
 * ended with an error.
 */
public interface ILinkMonitorProvider {
    void monitorError(MonitorErrorInfo monitorErrorInfo, String linkName);

    void addNodeExtInfo(String traceId, Map<String, Object> extInfo);

    String addStartNodeIfNotExist(String linkName, Map<String, Object> linkMap, CountInfo countInfo);

    String addStartNode(String linkName, Map<String, Object> linkMap, CountInfo countInfo);

    void addCompleteNode(String traceId);

    void addMonitorError(String traceId, MonitorErrorInfo monitorErrorInfo);
}
