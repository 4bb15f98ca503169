/*
 * Carries a chat background record (a target id, an image URL, a last-update time, an interval and
 * a bizType) that can be read and written directly or through its accessors.
 */
package com.taobao.message.db.model;

public class ChatBackgroundPO {

    /**
     * Primitive long, so an unset id reads 0 rather than null, unlike the boxed Long ids used by
     * the other models here.
     */
    public long id;
    public String targetId;
    public String imageUrl;
    public long lastUpdateTime;
    public long intervalTime;

    public String bizType;

    /**
     * The lastupdateTime parameter fills lastUpdateTime; nothing relates lastUpdateTime to
     * intervalTime, so any pair is stored as given.
     */
    public ChatBackgroundPO(long id, String targetId, String imageUrl, long lastupdateTime, long intervalTime, String bizType) {
        this.id = id;
        this.targetId = targetId;
        this.imageUrl = imageUrl;
        this.lastUpdateTime = lastupdateTime;
        this.intervalTime = intervalTime;
        this.bizType = bizType;
    }

    /**
     * Leaves every number at 0 and every string null until a setter runs.
     */
    public ChatBackgroundPO() { }

    public String getBizType() {
        return bizType;
    }

    public long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

}
