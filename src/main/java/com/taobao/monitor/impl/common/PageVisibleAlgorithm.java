package com.taobao.monitor.impl.common;

/**
 * How the APM decides a page is visible: by its view tree's coverage (DEFAULT), by the shadow
 * calculator, by canvas drawing, or by a named view area.
 */
public enum PageVisibleAlgorithm {
    DEFAULT,
    SHADOW,
    CANVAS,
    SPECIFIC_VIEW_AREA
}
