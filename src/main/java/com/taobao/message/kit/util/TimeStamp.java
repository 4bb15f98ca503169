package com.taobao.message.kit.util;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.TimeProvider;

/**
 * Current time of the messaging kit: the server-corrected time of the TimeProvider when one is
 * set, else the device clock.
 */
public class TimeStamp {

    public static long getCurrentTimeStamp() {
        TimeProvider timeProvider = ConfigManager.getInstance().getTimeProvider();
        if (timeProvider != null) {
            return timeProvider.getCurrentTimeStamp();
        }
        return System.currentTimeMillis();
    }
}
