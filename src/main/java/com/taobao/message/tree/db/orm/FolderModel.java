package com.taobao.message.tree.db.orm;

import com.taobao.message.eventengine.db.orm.ChangeSenseableModel;

import java.util.Map;

/**
 * A stored folder row: its id, its data as JSON and its times; the store-senseable map holds the
 * columns an update changes.
 */
public class FolderModel extends ChangeSenseableModel {
    public String folderId;
    public String data;
    public long createTime;
    public long modifyTime;
    public Map<String, Object> storeSenseableMap;

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Map<String, Object> getStoreSenseableMap() {
        return storeSenseableMap;
    }

    public void setStoreSenseableMap(Map<String, Object> storeSenseableMap) {
        this.storeSenseableMap = storeSenseableMap;
    }

    @Override
    public void restoreSenseableData(Map<String, Object> data) {
        if (data == null || data.isEmpty()) return;
        if (data.get("folderId") instanceof String) {
            folderId = (String) data.get("folderId");
        }
        if (data.get("data") instanceof String) {
            this.data = (String) data.get("data");
        }
        if (data.get("createTime") instanceof Long) {
            createTime = (Long) data.get("createTime");
        }
        if (data.get("modifyTime") instanceof Long) {
            modifyTime = (Long) data.get("modifyTime");
        }
    }
}
