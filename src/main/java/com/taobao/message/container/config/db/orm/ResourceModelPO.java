/*
 * Holds one row of mp_config_res: an auto-assigned Long id, two scene strings that together form a
 * unique key, a resource address, its JSON, an identity, a version, an expiry time and an extra
 * string. ResourceModelPODao fills it through the nine-argument constructor or the setters and
 * reads it through the getters. getAScene and getaScene read the same field, as do the dScene pair
 * and both setter spellings, so either spelling reaches the same value.
 */
package com.taobao.message.container.config.db.orm;

public class ResourceModelPO {

    /**
     * A null id marks an entity not yet inserted: hasKey tests it, and after an insert
     * updateKeyAfterInsert writes the new row id back here.
     */
    public Long id;
    public String dScene;
    public String aScene;
    public String resAddress;
    public String resJson;
    public String identity;
    /**
     * version and expireTime are primitives, so they default to 0 and are never null, which
     * matches their NOT NULL columns.
     */
    public int version;
    public long expireTime;
    public String ext;

    public ResourceModelPO(Long id, String dScene, String aScene, String resAddress, String resJson, String identity, int version, long expireTime, String ext) {
        this.id = id;
        this.dScene = dScene;
        this.aScene = aScene;
        this.resAddress = resAddress;
        this.resJson = resJson;
        this.identity = identity;
        this.version = version;
        this.expireTime = expireTime;
        this.ext = ext;
    }

    /**
     * Leaves id null and both numbers at 0, the state readEntity(cursor, entity, offset) expects
     * to overwrite.
     */
    public ResourceModelPO() {
    }

    public String getAScene() {
        return aScene;
    }

    public String getDScene() {
        return dScene;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getExt() {
        return ext;
    }

    public Long getId() {
        return id;
    }

    public String getIdentity() {
        return identity;
    }

    public String getResAddress() {
        return resAddress;
    }

    public String getResJson() {
        return resJson;
    }

    public int getVersion() {
        return version;
    }

    public String getaScene() {
        return aScene;
    }

    public String getdScene() {
        return dScene;
    }

    public void setAScene(String aScene) {
        this.aScene = aScene;
    }

    public void setDScene(String dScene) {
        this.dScene = dScene;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setResAddress(String resAddress) {
        this.resAddress = resAddress;
    }

    public void setResJson(String resJson) {
        this.resJson = resJson;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setaScene(String aScene) {
        this.aScene = aScene;
    }

    public void setdScene(String dScene) {
        this.dScene = dScene;
    }
}
