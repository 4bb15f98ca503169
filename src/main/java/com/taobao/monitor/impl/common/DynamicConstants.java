package com.taobao.monitor.impl.common;

/**
 * APM switches the host may change at run time.
 */
public class DynamicConstants {
    /** Fragments are watched as pages too. */
    public static volatile boolean needFragment = false;
    /** APM logs also go to a file. */
    public static volatile boolean needFileLog = false;
}
