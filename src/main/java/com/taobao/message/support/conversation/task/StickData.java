/*
 * Tree task payload that adds a stick flag to the tree id and target node id kept by BaseTreeData.
 */
package com.taobao.message.support.conversation.task;

import com.taobao.message.tree.task.BaseTreeData;

public class StickData extends BaseTreeData {
    public boolean isStick;

    public StickData(String treeIdentifier,String targetNodeId, boolean isStick) {
        super(treeIdentifier,targetNodeId);
        this.isStick = isStick;
    }

    public boolean isStick() {
        return isStick;
    }
}
