/*
 * Tree task payload that adds a follow flag to the tree id and target node id kept by
 * BaseTreeData.
 */
package com.taobao.message.support.conversation.task;

import com.taobao.message.tree.task.BaseTreeData;

public class FollowData extends BaseTreeData {
    public boolean isFollow;
    public FollowData(String treeIdentifier,String targetNodeId, boolean isFollow) {
        super(treeIdentifier,targetNodeId);
        this.isFollow = isFollow;
    }

    public boolean isFollow() {
        return isFollow;
    }
}
