/*
 * Represents the top of a tree log and keeps branch nodes keyed by each branch's bPoint. A lookup
 * of an absent bPoint, or an insert of one already present, sends a monitor report and then
 * throws.
 */
package com.taobao.stable.probe.sdk.treelog.node;

import androidx.annotation.Keep;

import com.taobao.stable.probe.sdk.treelog.element.node.NodeElement;

import link.log.LinkLog;
import error.codes.MonitorInfoFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 根节点
 */
@Keep
public class RootNode extends BaseNode {
    // 枝节点
    public Map<String, BranchNode> branchNodes;

    /**
     * 构造方法
     */
    public RootNode(NodeElement nodeElement) {
        // All node state comes from the element, and the branch map stays null until the first
        // setBranchNode call.
        super(nodeElement.getRootPoint(), nodeElement.getPrevPoint(), nodeElement.getDescribe(), nodeElement.getExt());
    }

    public BranchNode getBranchNode(String bPoint) throws Exception {
        // A null map and an absent key are both reported as a missing branch.
        if (this.branchNodes == null || !this.branchNodes.containsKey(bPoint)) {
            Exception exception = LinkLog.createException("RootNode Get BranchNode Null!");
            triggerReport(MonitorInfoFactory.createDefaultNodeInfo(1010).errorMessage(exception.getMessage())
                    .param("rootNode", this).param("get_branchPoint", bPoint));
            throw exception;
        }
        return this.branchNodes.get(bPoint);
    }

    public void setBranchNode(BranchNode branchNode) throws Exception {
        if (this.branchNodes == null) {
            this.branchNodes = new HashMap<>();
        }
        // The duplicate check keys on bPoint, so two distinct BranchNode objects sharing a bPoint
        // conflict.
        if (this.branchNodes.containsKey(branchNode.bPoint)) {
            Exception exception = LinkLog.createException("RootNode Set BranchNode Repeat!");
            triggerReport(MonitorInfoFactory.createDefaultNodeInfo(1009).errorMessage(exception.getMessage())
                    .param("rootNode", this).param("repeat_branchNode", branchNode));
            throw exception;
        }
        this.branchNodes.put(branchNode.bPoint, branchNode);
    }
}
