package com.taobao.stable.probe.sdk.treelog.node;

import androidx.annotation.Keep;

import com.taobao.stable.probe.sdk.treelog.element.node.NodeElement;

/**
 * The last level of a probed link: a leaf point under a branch node, keeping its own records.
 */
@Keep
public class LeafNode extends BaseNode {

    public String bPoint;
    public String lPoint;

    public LeafNode(NodeElement leafElement) {
        super(leafElement.getRootPoint(), leafElement.getPrevPoint(), leafElement.getDescribe(), leafElement.getExt());
        this.bPoint = leafElement.getBranchPoint();
        this.lPoint = leafElement.getLeafPoint();
    }
}
