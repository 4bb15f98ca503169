package com.taobao.message.tree.event;

import com.taobao.message.tree.core.model.ContentNode;

import java.util.List;

/**
 * A Event define data Change of a data set
 */

public class TreeEvent {
    /**
     * Trees are matched by String.equals against the treeId passed to toObservable, so a null
     * treeId makes the event unreachable.
     */
    public String treeId;
    /**
     * operation type of data set
     */
    public TreeEventEnum type;

    /**
     * if operation type is not struct changed, filtered data list of data set will send
     */
    public List<ContentNode> nodeList;

    /**
     * path for use by node change event, For identify the node`s path. Because nodeList may not contain the node.
     *
     */
    public List<ContentNode> path;

    /**
     *  is fource send event, default is false;
     *  This parameter is only valid when the type of event is STRUCT_CHANGED
     */
    public boolean force = false;

    public TreeEvent(){

    }
    /**
     * Takes the given lists by reference; nodeList may be null here, though subscribers replace it
     * with a non-null list before filtering on it.
     */
    public TreeEvent(String treeId, TreeEventEnum type, List<ContentNode> nodeList, List<ContentNode> path){
        this.treeId = treeId;
        this.type = type;
        this.nodeList = nodeList;
        this.path = path;
    }

    public List<ContentNode> getNodeList() {
        return nodeList;
    }

    public List<ContentNode> getPath() {
        return path;
    }

    public String getTreeId() {
        return treeId;
    }

    public TreeEventEnum getType() {
        return type;
    }

    /**
     * When true on a STRUCT_CHANGED event, subscribers in modes other than 1 get the event
     * unchanged without checking its nodes.
     */
    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setNodeList(List<ContentNode> nodeList) {
        this.nodeList = nodeList;
    }

    public void setPath(List<ContentNode> path) {
        this.path = path;
    }

    public void setTreeId(String treeId) {
        this.treeId = treeId;
    }

    public void setType(TreeEventEnum type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "TreeEvent{" +
                "treeId='" + treeId + '\'' +
                ", type=" + type +
                ", nodeList=" + nodeList +
                ", path=" + path +
                ", force=" + force +
                '}';
    }
}
