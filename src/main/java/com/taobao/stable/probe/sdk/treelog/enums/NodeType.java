package com.taobao.stable.probe.sdk.treelog.enums;

/**
 * 节点类型，根-支-叶，
 */
public enum NodeType {
    /**
     * 根
     */
    Root,
    /**
     * 支
     */
    Branch,
    /**
     * 叶
     */
    Leaf
}
