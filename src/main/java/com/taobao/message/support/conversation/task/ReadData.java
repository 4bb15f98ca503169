package com.taobao.message.support.conversation.task;

import com.taobao.message.tree.task.BaseTreeData;

/**
 * Task payload that marks the target node read.
 */
public class ReadData extends BaseTreeData {
    public ReadData(String treeIdentifier, String targetNodeId) {
        super(treeIdentifier, targetNodeId);
    }
}
