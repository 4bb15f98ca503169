/*
 * Serializable value object that holds a folder id and a map of string properties. Its setters
 * return the same instance so calls can be chained, as build in FolderNodeDataAdapter does.
 */
package com.taobao.message.tree.folder;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

/**
 * Keep tells Android code shrinking not to remove or rename this class.
 */
@Keep
public class Folder implements Serializable{
    public String folderId;

    public Map<String, String> data;

    public Map<String, String> getData() {
        return data;
    }

    public String getFolderId() {
        return folderId;
    }

    public Folder setData(Map<String, String> data) {
        this.data = data;
        return this;
    }

    public Folder setFolderId(String folderId) {
        this.folderId = folderId;
        return this;
    }

    @Override
    public String toString() {
        return "Folder{" +
                "folderId='" + folderId + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
