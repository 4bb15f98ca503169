/*
 * Groups what is stored for one smart message: a ccode, message and client ids, a start/end time
 * window, smart-type and data-source-type tags and the orginMessage text. All of it is exposed as
 * public fields and as getters and setters, with no logic in between.
 */
package com.taobao.message.db.model;

public class SmartMessageInfoPO {

    public Long id;
    public String ccode;
    public String msgId;
    public String clientId;
    /**
     * Boxed, as is endTime, so either bound can be null; nothing here checks that startTime comes
     * before endTime.
     */
    public Long startTime;
    public Long endTime;
    public String smartType;
    public String dataSourceType;
    /**
     * Kept as an opaque string; this class never parses it.
     */
    public String orginMessage;

    /**
     * Leaves every field null, including the id and both times.
     */
    public SmartMessageInfoPO(){

    }

    /**
     * Copies the nine arguments in declaration order with no validation; msgId comes before
     * clientId, so swapping two adjacent String arguments still compiles.
     */
    public SmartMessageInfoPO(Long id, String ccode, String msgId,String clientId, Long startTime, Long endTime, String smartType, String dataSourceType, String orginMessage) {
        this.id = id;
        this.ccode = ccode;
        this.msgId = msgId;
        this.clientId = clientId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.smartType = smartType;
        this.dataSourceType = dataSourceType;
        this.orginMessage = orginMessage;
    }

    public String getCcode() {
        return ccode;
    }

    public String getClientId() {
        return clientId;
    }

    public String getDataSourceType() {
        return dataSourceType;
    }

    public Long getEndTime() {
        return endTime;
    }

    public Long getId() {
        return id;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getOrginMessage() {
        return orginMessage;
    }

    public String getSmartType() {
        return smartType;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setDataSourceType(String dataSourceType) {
        this.dataSourceType = dataSourceType;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setOrginMessage(String orginMessage) {
        this.orginMessage = orginMessage;
    }

    public void setSmartType(String smartType) {
        this.smartType = smartType;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }


}
