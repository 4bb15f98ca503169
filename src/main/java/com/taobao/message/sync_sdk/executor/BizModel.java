/*
 * A mutable holder for one synced business record: its sync id, data type, payload text, unique
 * id, monitor tag and chain id. The getters and setters read and write these fields directly.
 */
package com.taobao.message.sync_sdk.executor;

public class BizModel {
    /**
     * BaseTask.getMaxSyncId and getSyncIds read this value from every model in a task's batch.
     */
    public long syncId;
    public String bizDataType;
    public String bizData;
    public String uniqId;

    public long monitorTag;
    public String bizChainID;

    /**
     * The order of the constructor parameters is syncId, bizDataType, bizData, uniqId, monitorTag,
     * bizChainID, and the two id strings and the two longs are easy to swap by mistake.
     */
    public BizModel(long syncId, String bizDataType, String bizData, String uniqId,long monitorTag,String bizChainID){
        this.syncId = syncId;
        this.bizDataType = bizDataType;
        this.bizData = bizData;
        this.uniqId = uniqId;
        this.monitorTag = monitorTag;
        this.bizChainID = bizChainID;
    }

    public long getSyncId() {
        return syncId;
    }

    public String getUniqId() {
        return uniqId;
    }

    public String getBizData() {
        return bizData;
    }

    public String getBizDataType() {
        return bizDataType;
    }

    public String getBizChainID() {
        return bizChainID;
    }

    public long getMonitorTag() {
        return monitorTag;
    }
    public void setSyncId(long syncId) {
        this.syncId = syncId;
    }

    public void setUniqId(String uniqId) {
        this.uniqId = uniqId;
    }

    public void setBizData(String bizData) {
        this.bizData = bizData;
    }

    public void setBizDataType(String bizDataType) {
        this.bizDataType = bizDataType;
    }

    public void setBizChainID(String bizChainID) {
        this.bizChainID = bizChainID;
    }

    public void setMonitorTag(long monitorTag) {
        this.monitorTag = monitorTag;
    }
    /**
     * Prints only syncId, bizDataType, bizData and uniqId. It leaves out monitorTag and
     * bizChainID, and it writes the whole bizData payload.
     */
    @Override
    public String toString() {
        return "BizModel{" +
                "syncId=" + syncId +
                ", bizDataType='" + bizDataType + '\'' +
                ", bizData='" + bizData + '\'' +
                ", uniqId='" + uniqId + '\'' +
                '}';
    }
}
