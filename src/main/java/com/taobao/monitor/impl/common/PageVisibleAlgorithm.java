package com.taobao.monitor.impl.common;

/**
 * The ways the APM decides that a page has become visible.
 */
public class PageVisibleAlgorithm {
    public static final int SHADOW = 1;
}
