package com.taobao.monitor.adapter.common;

/**
 * Switches of the APM adapter, set by the app before the APM starts.
 */
public class TBAPMConstants {
    public static boolean needShadowAlgorithm;
    public static boolean needSpecificViewAreaAlgorithm;
    public static boolean needUpdateData;
    public static int defaultPageVisibleAlgorithm;
}
