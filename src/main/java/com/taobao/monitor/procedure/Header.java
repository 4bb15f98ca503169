package com.taobao.monitor.procedure;

/**
 * The values that head every APM report: the device id, the app key, version, ttid and channel.
 */
public class Header {
    public static volatile String utdid;
    public static volatile String appKey;
    public static volatile String appVersion;
    public static volatile String ttid;
    public static volatile String channel;
}
