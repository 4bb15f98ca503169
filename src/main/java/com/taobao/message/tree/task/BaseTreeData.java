package com.taobao.message.tree.task;

/**
 * Payload of a tree task: the tree it works on and its target node.
 */
public class BaseTreeData {
    public String treeIdentifier;
    public String targetNodeId;

    public BaseTreeData(String treeIdentifier, String targetNodeId) {
        this.treeIdentifier = treeIdentifier;
        this.targetNodeId = targetNodeId;
    }

    public String getTreeIdentifier() {
        return treeIdentifier;
    }

    /** The tree the task works on (its treeIdentifier). */
    public String getTreeId() {
        return treeIdentifier;
    }

    public String getTargetNodeId() {
        return targetNodeId;
    }
}
