package com.taobao.message.tree.task;

/**
 * A task on a tree node: its type (follow, mark read, remove, ...) and its data (the tree and the
 * node, a BaseTreeData).
 */
public class Task {
    public int type;
    public Object data;

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
