package com.taobao.stable.probe.sdk.treelog.enums;

/**
 * Where a probed page is in its life: entered, back in the foreground, sent to the background, or
 * left.
 */
public enum NodeLifecycleType {
    Enter,
    Foreground,
    Backstage,
    Exit
}
