/*
 * Execution stages of a root node; both element holders accept records only while Unprocessed.
 */
package com.taobao.stable.probe.sdk.treelog.enums;

/**
 * 当前根节点执行阶段，
 */
public enum ElementStateType {
    Unprocessed,

    Processing,

    Processed
}
