/*
 * Monitor info for a tree-log node element. It builds the monitor case from the node type and the
 * points that type defines. It also keeps a root node that is either set explicitly through
 * rootNode or fetched once from the base lookup.
 */
package com.taobao.stable.probe.sdk.monitor.info;

import androidx.annotation.Keep;

import com.taobao.stable.probe.sdk.treelog.element.node.NodeElement;
import com.taobao.stable.probe.sdk.treelog.node.RootNode;

@Keep
public class StableProbeNodeMonitorInfo extends StableProbeMonitorInfo {

    public RootNode rootNode;
    public NodeElement nodeElement;

    public StableProbeNodeMonitorInfo(NodeElement nodeElement) {
        this.nodeElement = nodeElement;
    }

    @Override
    public String getMonitorCase() {
        String monitorCase = super.getMonitorCase();
        if (nodeElement == null) {
            return monitorCase;
        }
        // Example: a Branch with root "home", branch "list" and base case "12_3" gives the node
        // type's string, then "_home_list_12_3". Any other node type keeps the base case
        // unchanged.
        switch (nodeElement.getNodeType()) {
            case Root:
                monitorCase = String.format("%s_%s_%s", String.valueOf(nodeElement.getNodeType()), nodeElement.getRootPoint(), monitorCase);
                break;
            case Branch:
                monitorCase = String.format("%s_%s_%s_%s", String.valueOf(nodeElement.getNodeType()), nodeElement.getRootPoint(), nodeElement.getBranchPoint(), monitorCase);
                break;
            case Leaf:
                monitorCase = String.format("%s_%s_%s_%s_%s", String.valueOf(nodeElement.getNodeType()), nodeElement.getRootPoint(), nodeElement.getBranchPoint(), nodeElement.getLeafPoint(), monitorCase);
                break;
            default:
                break;
        }
        return monitorCase;
    }

    @Override
    public RootNode getRootNode() {
        // The result is cached in the field, so later calls skip the service lookup. A null result
        // is not cached, so the next call looks it up again.
        if (rootNode == null) {
            rootNode = super.getRootNode();
        }
        return rootNode;
    }

    /**
     * 设置根节点
     */
    public StableProbeNodeMonitorInfo rootNode(RootNode rootNode) {
        this.rootNode = rootNode;
        return this;
    }
}
