package com.taobao.monitor.adapter.common;

import com.taobao.monitor.impl.common.PageVisibleAlgorithm;

/**
 * Switches of the APM adapter, set by the host before the APM starts.
 */
public class TBAPMConstants {
    public static volatile boolean needShadowAlgorithm = false;
    public static volatile PageVisibleAlgorithm defaultPageVisibleAlgorithm = PageVisibleAlgorithm.DEFAULT;
    public static volatile boolean needSpecificViewAreaAlgorithm = false;
    /** Whether collected data is sent on. */
    public static volatile boolean needUpdateData = true;
}
