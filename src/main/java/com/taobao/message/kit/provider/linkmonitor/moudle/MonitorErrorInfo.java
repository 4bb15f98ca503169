package com.taobao.message.kit.provider.linkmonitor.moudle;

import java.util.Map;

/**
 * One error on a monitored link: code, text, the data involved, the point it happened at, the
 * channel, and extra values.
 */
public class MonitorErrorInfo {
    private final String errorCode;
    private final String errorInfo;
    private final Object data;
    private final String pointName;
    private final String channelType;
    private final Map<String, Object> extMap;

    public MonitorErrorInfo(String errorCode, String errorInfo, String pointName, String channelType,
                            Map<String, Object> extMap) {
        this(errorCode, errorInfo, null, pointName, channelType, extMap);
    }

    public MonitorErrorInfo(String errorCode, String errorInfo, Object data, String pointName, String channelType,
                            Map<String, Object> extMap) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.data = data;
        this.pointName = pointName;
        this.channelType = channelType;
        this.extMap = extMap;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public Object getData() {
        return data;
    }

    public String getPointName() {
        return pointName;
    }

    public String getChannelType() {
        return channelType;
    }

    public Map<String, Object> getExtMap() {
        return extMap;
    }

    @Override
    public String toString() {
        return "MonitorErrorInfo{errorCode=" + errorCode + ", errorInfo=" + errorInfo + ", pointName=" + pointName
                + ", channelType=" + channelType + "}";
    }
}
