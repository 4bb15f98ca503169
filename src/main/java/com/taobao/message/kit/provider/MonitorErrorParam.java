package com.taobao.message.kit.provider;

import java.util.Map;

/**
 * One error report: module, point, error code and message, with optional user, trace and extras.
 */
public class MonitorErrorParam {
    public final String module;
    public final String point;
    public final String errorCode;
    public final String errorMsg;
    public final long timeStamp;
    public String userId;
    public String traceId;
    public Map<String, Object> extInfo;

    protected MonitorErrorParam(String module, String point, String errorCode, String errorMsg) {
        this.module = module;
        this.point = point;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.timeStamp = System.currentTimeMillis();
    }

    public String getModule() {
        return module;
    }

    public String getPoint() {
        return point;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getUserId() {
        return userId;
    }

    public String getTraceId() {
        return traceId;
    }

    public Map<String, Object> getExtInfo() {
        return extInfo;
    }

    @Override
    public String toString() {
        return "MonitorErrorParam{module=" + module + ", point=" + point + ", errorCode=" + errorCode
                + ", errorMsg=" + errorMsg + ", userId=" + userId + ", traceId=" + traceId + ", extInfo=" + extInfo + "}";
    }

    public static class Builder {
        private final MonitorErrorParam param;

        public Builder(String module, String point, String errorCode, String errorMsg) {
            param = new MonitorErrorParam(module, point, errorCode, errorMsg);
        }

        public Builder userId(String userId) {
            param.userId = userId;
            return this;
        }

        public Builder traceId(String traceId) {
            param.traceId = traceId;
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder extInfo(Map<String, ?> extInfo) {
            param.extInfo = (Map<String, Object>) extInfo;
            return this;
        }

        public MonitorErrorParam build() {
            return param;
        }
    }
}
