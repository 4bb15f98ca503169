package com.taobao.monitor.terminator.utils;

import android.os.SystemClock;

/**
 * The monitor's clock: milliseconds since boot, not counting deep sleep, so page durations and
 * record times compare on one scale.
 */
public class TimeUtils {

    public static long time() {
        return SystemClock.uptimeMillis();
    }
}
