package com.taobao.message.tree.event;

/**
 * Only STRUCT_CHANGED has its own handling in the subscriber pipeline; the other values take the
 * per-node filtering path.
 */
public enum  TreeEventEnum {
    /**
     * tree structure changed
     */
    STRUCT_CHANGED,
    /**
     * one or multiple node changed
     */
    @Deprecated
    NODE_CHANGED,
    /**
     * node add
     */
    @Deprecated
    NODE_ADD,
    /**
     * node remove
     */
    @Deprecated
    NODE_REMOVE
}
