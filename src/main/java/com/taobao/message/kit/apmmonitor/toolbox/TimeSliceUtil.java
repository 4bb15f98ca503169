package com.taobao.message.kit.apmmonitor.toolbox;

/**
 * Time slices.
 */
public class TimeSliceUtil {
    /** The index of the minute a time in milliseconds falls in. */
    public static long getMinuteSlice(long timeMillis) {
        return timeMillis / 60000L;
    }
}
