/*
 * Plain mutable record for one configuration row: an id, a target id and biz type, an enable flag,
 * a request interval, a last request time and an extra string. Every field is public, so the
 * getters and setters are a second way to reach the same storage, not a guard around it.
 */
package com.taobao.message.db.model;

public class AssociationInputConfigPO {


    public long id;
    public String targetId;
    public boolean isEnable;
    public int requestInterval;
    public long lastRequestTime;
    public String bizType;
    /**
     * Holds the empty string only when the no-argument constructor is used; the full constructor
     * overwrites it with whatever is passed, null included.
     */
    public String extra = "";

    public AssociationInputConfigPO(long id, String targetId, boolean isEnable, int requestInterval, long lastRequestTime, String bizType, String extra) {
        this.id = id;
        this.targetId = targetId;
        this.isEnable = isEnable;
        this.requestInterval = requestInterval;
        this.lastRequestTime = lastRequestTime;
        this.bizType = bizType;
        this.extra = extra;
    }

    public String getBizType() {
        return bizType;
    }

    public String getExtra() {
        return extra;
    }

    public long getId() {
        return id;
    }

    /**
     * getIsEnable and isEnable return the same field, and setEnable and setIsEnable both write it,
     * so either naming pair can be used.
     */
    public boolean getIsEnable() {
        return isEnable;
    }

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    public int getRequestInterval() {
        return requestInterval;
    }

    public String getTargetId() {
        return targetId;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsEnable(boolean enable) {
        isEnable = enable;
    }

    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    public void setRequestInterval(int requestInterval) {
        this.requestInterval = requestInterval;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public AssociationInputConfigPO() {

    }

}
