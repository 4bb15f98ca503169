/*
 * Mutable record for one input menu row: an id, label, target id, menu JSON text, last update
 * time, request interval and biz type, all public with matching accessors. targetId also serves as
 * the query key, and the two full constructors differ only in whether id arrives as a primitive or
 * a boxed value.
 */
package com.taobao.message.db.model;

public class InputMenuPO {

    public Long id;
    public String label;
    public String targetId;
    public String menuJson;
    public long lastUpdateTime;
    public int requestInterval;
    public String bizType;

    /**
     * Picked over the Long overload when a primitive long is passed, e.g. new InputMenuPO(5L,
     * ...); the value is autoboxed into the Long field, so id is never null on this path.
     */
    public InputMenuPO(long id, String label, String targetId, String menuJson, long lastUpdateTime, int requestInterval, String bizType) {
        this.id = id;
        this.label = label;
        this.targetId = targetId;
        this.menuJson = menuJson;
        this.lastUpdateTime = lastUpdateTime;
        this.requestInterval = requestInterval;
        this.bizType = bizType;
    }

    public String getBizType() {
        return bizType;
    }

    public Long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getMenuJson() {
        return menuJson;
    }

    /**
     * Alias for targetId: getQueryKey and setQueryKey read and write the same field as getTargetId
     * and setTargetId.
     */
    public String getQueryKey() {
        return targetId;
    }

    public int getRequestInterval() {
        return requestInterval;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setMenuJson(String menuJson) {
        this.menuJson = menuJson;
    }

    public void setQueryKey(String targetId) {
        this.targetId = targetId;
    }

    public void setRequestInterval(int requestInterval) {
        this.requestInterval = requestInterval;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public InputMenuPO() {

    }

    /**
     * Picked when id is passed as a Long object or as null; a null id is stored as null.
     */
    public InputMenuPO(Long id, String label, String targetId, String menuJson, long lastUpdateTime, int requestInterval, String bizType) {
        this.id = id;
        this.label = label;
        this.targetId = targetId;
        this.menuJson = menuJson;
        this.lastUpdateTime = lastUpdateTime;
        this.requestInterval = requestInterval;
        this.bizType = bizType;
    }
}
