/*
 * Describes one expression image: its ids, local preview and gif paths, name, md5, type, width,
 * height, status and modify time, all held as public fields with getters and setters. A new
 * instance starts with both ids set to the unknown marker and with empty strings for the paths,
 * name and md5. A caller can therefore tell an unassigned id from a real one by comparing it with
 * UNKOWN_EXPRESSION_ID.
 */
package com.taobao.message.db.model.expression;

public class ExpressionMainEntity {
    public static final long UNKOWN_EXPRESSION_ID = 0x7fffffff; // 最大值 ~ 2,147,483,647
    /**
     * The chained assignment sets id first and then pid to the same boxed 2147483647; because id's
     * declaration below has no initializer, that value survives, so new
     * ExpressionMainEntity().getId() returns 2147483647, not null.
     */
    public Long pid = id = UNKOWN_EXPRESSION_ID;  // 32位id
    public Long id;   //32位id
    public String previewPath = ""; // 本地预览图路径
    public String dynamicPath = ""; // 本地gif路径
    public Long modifyTime;
    public String name = "";
    public String md5 = "";
    /**
     * mineType, width, height, status and modifyTime have no default and read null until they are
     * set.
     */
    public String mineType;
    public Integer width;
    public Integer height;
    public Integer status;

    /**
     * The arguments come as id then pid, the reverse of the field order; every field is
     * overwritten, string defaults included, so a null path argument leaves that path null.
     */
    public ExpressionMainEntity(Long id, Long pid, String previewPath, String dynamicPath, Long modifyTime,
                                String name, String md5, String mineType, Integer width,
                                Integer height,Integer status){
        this.id = id;
        this.pid = pid;
        this.previewPath = previewPath;
        this.dynamicPath  = dynamicPath;
        this.modifyTime = modifyTime;

        this.name = name;
        this.md5 = md5;
        this.mineType = mineType;
        this.width = width;
        this.height = height;
        this.status = status;
    }
    public ExpressionMainEntity(){

    }

    public String getDynamicPath() {
        return dynamicPath;
    }

    public Integer getHeight() {
        return height;
    }

    public Long getId() {
        return id;
    }

    public String getMd5() {
        return md5;
    }

    public String getMineType() {
        return mineType;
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

    public String getPreviewPath() {
        return previewPath;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getWidth() {
        return width;
    }

    public void setDynamicPath(String dynamicPath) {
        this.dynamicPath = dynamicPath;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMineType(String mineType) {
        this.mineType = mineType;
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

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }
}
