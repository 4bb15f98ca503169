/*
 * Holds one app relation row as public fields with matching getters and setters, and has no logic
 * or validation of its own.
 */
package com.taobao.message.db.model;

public class AppRelationPO {

    public Long id;
    public String appId;
    public String groupType;
    /**
     * Primitive, so an instance built with the no-arg constructor reads status 0, while id, appId
     * and groupType start null.
     */
    public int status;

    public AppRelationPO(Long id, String appId, String groupType, int status) {
        this.id = id;
        this.appId = appId;
        this.groupType = groupType;
        this.status = status;
    }

    public AppRelationPO() {
    }

    public String getAppId() {
        return appId;
    }

    public String getGroupType() {
        return groupType;
    }

    public Long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }


}
