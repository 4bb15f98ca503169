/*
 * Describes one expression package: its id, the creating user's id, an expression count, a cover
 * URL, a name, a roam id, a status and a modify time. These are held as public fields with getters
 * and setters, and no logic runs between them.
 */
package com.taobao.message.db.model.expression;

public class ExpressionPkgMainEntity {
    public static final long UNKOWN_PACKAGE_ID = 0x7fffffff; // 最大值 ~ 2,147,483,647
    /**
     * Unlike ExpressionMainEntity, the id starts null rather than at the unknown marker, so an
     * unassigned package shows up as a null pid.
     */
    public Long pid = null;        // 32位存储packageId
    public String userId;          // 创建表情包或者表情的userId
    public Integer expressionCount; // 每个表情包中的表情个数,表情数量
    public Long modifyTime;
    /**
     * logoUrl and roamId start empty, while userId, name, expressionCount, modifyTime and status
     * start null.
     */
    public String logoUrl = "";    // 表情包封面url
    public String name;
    public String roamId = "";     // 漫游id
    public Integer status;         // 当前数据状态

    /**
     * Takes its eight arguments in field order and copies them unchecked, so a null logoUrl or
     * roamId replaces the empty default.
     */
    public ExpressionPkgMainEntity(Long pid ,String userId, Integer expressionCount,  Long modifyTime,
                                   String logoUrl, String name, String roamId, Integer status){
        this.pid = pid;
        this.userId = userId;
        this.expressionCount = expressionCount;
        this.modifyTime = modifyTime;
        this.logoUrl = logoUrl;
        this.name = name;
        this.roamId = roamId;
        this.status = status;
    }

    public ExpressionPkgMainEntity() {

    }

    public Integer getExpressionCount() {
        return expressionCount;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public String getName() {
        return name;
    }

    public Long getPid() {
        return pid;
    }

    public String getRoamId() {
        return roamId;
    }

    public Integer getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public void setExpressionCount(Integer expressionCount) {
        this.expressionCount = expressionCount;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public void setRoamId(String roamId) {
        this.roamId = roamId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
