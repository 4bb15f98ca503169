package com.taobao.stable.probe.sdk.treelog.enums;

/**
 * 区分独立记录与组合记录，
 */
public enum ElementType {
    /**
     * 独立类型
     */
    Independent,

    /**
     * 组合类型
     * 当前的根节点记录属于组合的类型，分为start节点，
     * 当前的根节点记录属于组合的类型，分为end节点，
     */
    Combined;
}
