package com.taobao.message.kit.provider;

import java.util.Map;

/**
 * One step of a full-link trace: type, trace ids, step and its parent, result code and direction,
 * with the reporting user/device/app and extras.
 */
public class FullLinkParam {
    public final int typeId;
    public final String traceId;
    public final String traceType;
    public final String subTraceType;
    public final String stepId;
    public final String parentStepId;
    public final String code;
    public final Integer direction;
    public final long timeStamp;
    public String userId;
    public String serverId;
    public String deviceId;
    public String appKey;
    public String appVersion;
    public String sdkVersion;
    public boolean needPersistence = true;
    public boolean needLocalMonitor;
    public Map<String, String> ext;
    public Map<String, Object> tileExt;

    protected FullLinkParam(int typeId, String traceId, String traceType, String subTraceType, String stepId,
                            String parentStepId, String code, Integer direction) {
        this.typeId = typeId;
        this.traceId = traceId;
        this.traceType = traceType;
        this.subTraceType = subTraceType;
        this.stepId = stepId;
        this.parentStepId = parentStepId;
        this.code = code;
        this.direction = direction;
        this.timeStamp = System.currentTimeMillis();
    }

    public int getTypeId() {
        return typeId;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getTraceType() {
        return traceType;
    }

    public String getSubTraceType() {
        return subTraceType;
    }

    public String getStepId() {
        return stepId;
    }

    public String getParentStepId() {
        return parentStepId;
    }

    public String getCode() {
        return code;
    }

    public Integer getDirection() {
        return direction;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getUserId() {
        return userId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public boolean getNeedPersistence() {
        return needPersistence;
    }

    public boolean getNeedLocalMonitor() {
        return needLocalMonitor;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public Map<String, Object> getTileExt() {
        return tileExt;
    }

    @Override
    public String toString() {
        return "FullLinkParam{typeId=" + typeId + ", traceId=" + traceId + ", traceType=" + traceType
                + ", subTraceType=" + subTraceType + ", stepId=" + stepId + ", parentStepId=" + parentStepId
                + ", code=" + code + ", userId=" + userId + "}";
    }

    public static class Builder {
        private final FullLinkParam param;

        public Builder(int typeId, String traceId, String traceType, String subTraceType, String stepId,
                       String parentStepId, String code, Integer direction) {
            param = new FullLinkParam(typeId, traceId, traceType, subTraceType, stepId, parentStepId, code, direction);
        }

        public Builder userId(String userId) {
            param.userId = userId;
            return this;
        }

        public Builder serverId(String serverId) {
            param.serverId = serverId;
            return this;
        }

        public Builder deviceId(String deviceId) {
            param.deviceId = deviceId;
            return this;
        }

        public Builder appKey(String appKey) {
            param.appKey = appKey;
            return this;
        }

        public Builder appVersion(String appVersion) {
            param.appVersion = appVersion;
            return this;
        }

        public Builder sdkVersion(String sdkVersion) {
            param.sdkVersion = sdkVersion;
            return this;
        }

        public Builder needPersistence(boolean needPersistence) {
            param.needPersistence = needPersistence;
            return this;
        }

        public Builder needLocalMonitor(boolean needLocalMonitor) {
            param.needLocalMonitor = needLocalMonitor;
            return this;
        }

        public Builder ext(Map<String, String> ext) {
            param.ext = ext;
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder tileExt(Map<String, ?> tileExt) {
            param.tileExt = (Map<String, Object>) tileExt;
            return this;
        }

        public FullLinkParam build() {
            return param;
        }
    }
}
