package com.taobao.stable.probe.sdk.treelog.element.record;

import androidx.annotation.Keep;

import com.taobao.stable.probe.sdk.treelog.enums.ElementCombinedType;
import com.taobao.stable.probe.sdk.treelog.enums.ElementType;
import com.taobao.stable.probe.sdk.treelog.enums.NodeType;

/**
 * A record on a leaf node; with a stage it is part of a combined flow, without one it stands
 * alone.
 */
@Keep
public class LeafElement extends BaseElement {

    public String bPoint;
    public String lPoint;

    public LeafElement(String eid, String rootPoint, String branchPoint, String leafPoint) {
        super(eid, rootPoint, NodeType.Leaf);
        this.bPoint = branchPoint;
        this.lPoint = leafPoint;
        this.eType = ElementType.Independent;
    }

    public LeafElement(String eid, String rootPoint, String branchPoint, String leafPoint, ElementCombinedType combinedType) {
        this(eid, rootPoint, branchPoint, leafPoint);
        this.eCombinedType = combinedType;
        this.eType = ElementType.Combined;
    }
}
