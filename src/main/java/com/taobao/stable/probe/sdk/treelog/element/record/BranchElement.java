package com.taobao.stable.probe.sdk.treelog.element.record;

import androidx.annotation.Keep;

import com.taobao.stable.probe.sdk.treelog.enums.ElementCombinedType;
import com.taobao.stable.probe.sdk.treelog.enums.ElementType;
import com.taobao.stable.probe.sdk.treelog.enums.NodeType;

/**
 * A record on a branch node; with a stage it is part of a combined flow, without one it stands
 * alone.
 */
@Keep
public class BranchElement extends BaseElement {

    public String bPoint;

    public BranchElement(String eid, String rootPoint, String branchPoint) {
        super(eid, rootPoint, NodeType.Branch);
        this.bPoint = branchPoint;
        this.eType = ElementType.Independent;
    }

    public BranchElement(String eid, String rootPoint, String branchPoint, ElementCombinedType combinedType) {
        this(eid, rootPoint, branchPoint);
        this.eCombinedType = combinedType;
        this.eType = ElementType.Combined;
    }
}
