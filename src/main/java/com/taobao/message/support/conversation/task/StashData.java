/*
 * Tree task payload holding a key-value map that the folder adapter merges into the target node's
 * data and overlays on later reads.
 */
package com.taobao.message.support.conversation.task;

import com.taobao.message.tree.task.BaseTreeData;

import java.util.Map;

public class StashData extends BaseTreeData {
    public Map<String, Object> stashData;

    public StashData(String treeIdentifier,String targetNodeId, Map<String, Object> stashData) {
        super(treeIdentifier,targetNodeId);
        this.stashData = stashData;
    }

    public Map<String, Object> getStashData() {
        return stashData;
    }

}
