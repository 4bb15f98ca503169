package com.taobao.stable.probe.sdk.treelog.element.record;

import androidx.annotation.Keep;

import com.taobao.stable.probe.sdk.treelog.enums.NodeLifecycleType;
import com.taobao.stable.probe.sdk.treelog.enums.NodeType;

/**
 * A record on a root node: the page entered, came to the front, went to the back or was left.
 */
@Keep
public class RootElement extends BaseElement {

    public NodeLifecycleType lifecycleType;

    public RootElement(String rootPoint, NodeLifecycleType lifecycleType) {
        super(rootPoint + "_" + lifecycleType, rootPoint, NodeType.Root);
        this.lifecycleType = lifecycleType;
    }
}
