package com.taobao.message.tree.core;

/**
 * A piece of data that enters a tree as a node of the given type under its unique key (a
 * conversation under its code, ...).
 */
public class DynamicData<T> {
    public String uniqueKey;
    public String type;
    public T data;

    public DynamicData(String uniqueKey, String type, T data) {
        this.uniqueKey = uniqueKey;
        this.type = type;
        this.data = data;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public String getType() {
        return type;
    }

    public T getData() {
        return data;
    }
}
