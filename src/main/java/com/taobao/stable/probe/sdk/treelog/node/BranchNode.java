/*
 * Represents a branch under a root, identified by bPoint, that holds leaf nodes keyed by each
 * leaf's lPoint. Adding a leaf with a key already present, or asking for one that is absent, sends
 * a monitor report and throws.
 */
package com.taobao.stable.probe.sdk.treelog.node;

import androidx.annotation.Keep;

import com.taobao.stable.probe.sdk.treelog.element.node.NodeElement;

import link.log.LinkLog;
import error.codes.MonitorInfoFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 枝节点
 */
@Keep
public class BranchNode extends BaseNode {
    // 枝节点
    public String bPoint;
    // 叶子节点
    public Map<String, LeafNode> leafNodes;

    public BranchNode(NodeElement branchElement) {
        super(branchElement.getRootPoint(), branchElement.getPrevPoint(), branchElement.getDescribe(), branchElement.getExt());
        // bPoint is taken from the element and later serves as this node's key in its root's
        // branch map.
        this.bPoint = branchElement.getBranchPoint();
    }

    public LeafNode getLeafNode(String lPoint) throws Exception {
        // An empty or never-created leaf map is treated like a missing key.
        if (this.leafNodes == null || !this.leafNodes.containsKey(lPoint)) {
            Exception exception = LinkLog.createException("BranchNode Get LeafNode Null!");
            triggerReport(MonitorInfoFactory.createDefaultNodeInfo(1012).errorMessage(exception.getMessage())
                    .param("branchNode", this).param("get_leafPoint", lPoint));
            throw exception;
        }
        return this.leafNodes.get(lPoint);
    }

    public void setLeafNode(LeafNode leafNode) throws Exception {
        if (this.leafNodes == null) {
            // The map is created on first insert, so a branch with no leaves keeps leafNodes null.
            this.leafNodes = new HashMap<>();
        }
        // A second leaf with the same lPoint is rejected rather than replacing the first one.
        if (this.leafNodes.containsKey(leafNode.lPoint)) {
            Exception exception = LinkLog.createException("BranchNode Set LeafNode Repeat!");
            triggerReport(MonitorInfoFactory.createDefaultNodeInfo(1011).errorMessage(exception.getMessage())
                    .param("branchNode", this).param("repeat_leafNode", leafNode));
            throw exception;
        }
        this.leafNodes.put(leafNode.lPoint, leafNode);
    }
}
