package com.taobao.message.tree.task;

/**
 * A task on a tree node: its type (follow, mark read, remove, ...) and its data (the tree and the
 * node, a BaseTreeData).
 */
public class Task<T> {
    public int type;
    public T data;

    public Task(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public T getData() {
        return data;
    }
}
