/*
 * Tree task payload that adds an integer remind type to the tree id and target node id kept by
 * BaseTreeData.
 */
package com.taobao.message.support.conversation.task;

import com.taobao.message.tree.task.BaseTreeData;

public class RemindData extends BaseTreeData {
    public int remindType;
    public RemindData(String treeIdentifier,String targetNodeId, int remindType) {
        super(treeIdentifier,targetNodeId);
        this.remindType = remindType;
    }

    public int getRemindType() {
        return remindType;
    }
}
