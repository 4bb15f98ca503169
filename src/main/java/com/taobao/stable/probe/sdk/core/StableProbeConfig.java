package com.taobao.stable.probe.sdk.core;

/**
 * Switches of the stable probe SDK itself: its own log, and the link log that prints each probed
 * link (set together by the probe manager).
 */
public class StableProbeConfig {

    public static volatile boolean isOpenLog;

    public static volatile boolean isOpenLinkLog;
}
