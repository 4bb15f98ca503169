/*
 * Holds one trace's state: link name, trace id, count and dimension data in a CountInfo, extra
 * entries in a link map, and error details. state stays null until LinkMonitorManager sets it to
 * "error".
 */
package com.taobao.taobao.message.linkmonitor.module;

import com.taobao.message.kit.provider.linkmonitor.moudle.CountInfo;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LinkMonitorInfo {
    /**
     * The map starts as a ConcurrentHashMap, which rejects null keys and values, but setLinkMap
     * can replace it with any map, or with null.
     */
    public Map<String,Object> mLinkMap = new ConcurrentHashMap<>();
    public String mLinkName;
    /**
     * This field is null until setCountInfo is called. LinkMonitorManager sets it when a trace
     * starts and dereferences it without a check when adding counts.
     */
    public CountInfo mCountInfo;
    public MonitorErrorInfo mMonitorErrorInfo;
    public String traceId;
    public String state;

    public CountInfo getCountInfo() {
        return mCountInfo;
    }

    public Map<String, Object> getLinkMap() {
        return mLinkMap;
    }

    public String getLinkName() {
        return mLinkName;
    }

    public MonitorErrorInfo getMonitorErrorInfo() {
        return mMonitorErrorInfo;
    }

    public String getState() {
        return state;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setCountInfo(CountInfo countInfo) {
        mCountInfo = countInfo;
    }

    public void setLinkMap(Map<String, Object> linkMap) {
        mLinkMap = linkMap;
    }

    public void setLinkName(String linkName) {
        mLinkName = linkName;
    }

    public void setMonitorErrorInfo(MonitorErrorInfo monitorErrorInfo) {
        mMonitorErrorInfo = monitorErrorInfo;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    @Override
    public String toString() {
        // The link map is left out of this text.
        return "LinkMonitorInfo{" +
                "mLinkName='" + mLinkName + '\'' +
                ", mCountInfo=" + mCountInfo +
                ", mMonitorErrorInfo=" + mMonitorErrorInfo +
                ", traceId='" + traceId + '\'' +
                ", state='" + state + '\'' +
                '}';
    }
}
