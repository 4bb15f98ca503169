package com.taobao.message.kit.provider;

/**
 * Asks for the full-link logs of one user and trace type within a time range to be pulled
 * (dragged) up to the server.
 */
public class FullLinkDragParam {
    public final int typeId;
    public final String traceType;
    public final String userId;
    public final long startTime;
    public final long endTime;
    public final String notifyId;

    public FullLinkDragParam(int typeId, String traceType, String userId, long startTime, long endTime, String notifyId) {
        this.typeId = typeId;
        this.traceType = traceType;
        this.userId = userId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.notifyId = notifyId;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getTraceType() {
        return traceType;
    }

    public String getUserId() {
        return userId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getNotifyId() {
        return notifyId;
    }

    @Override
    public String toString() {
        return "FullLinkDragParam{typeId=" + typeId + ", traceType=" + traceType + ", userId=" + userId
                + ", startTime=" + startTime + ", endTime=" + endTime + ", notifyId=" + notifyId + "}";
    }
}
