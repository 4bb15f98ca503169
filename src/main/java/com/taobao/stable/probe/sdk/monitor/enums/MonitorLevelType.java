package com.taobao.stable.probe.sdk.monitor.enums;

/**
 * How closely a probed flow is watched. A group of records takes the highest level among its
 * elements, so core has the higher code.
 */
public enum MonitorLevelType {
    MONITOR_LEVEL_NON_CORE(0),
    MONITOR_LEVEL_CORE(1);

    public final int code;

    MonitorLevelType(int code) {
        this.code = code;
    }
}
