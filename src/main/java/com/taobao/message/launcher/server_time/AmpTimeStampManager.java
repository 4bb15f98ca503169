package com.taobao.message.launcher.server_time;

import com.taobao.message.kit.util.TimeStamp;

/**
 * The message SDK's current time: the server-corrected time of the kit's time provider.
 */
public class AmpTimeStampManager {

    public static class SingletonHolder {
        public static AmpTimeStampManager instance = new AmpTimeStampManager();
    }

    public static AmpTimeStampManager instance() {
        return SingletonHolder.instance;
    }

    public long getCurrentTimeStamp() {
        return TimeStamp.getCurrentTimeStamp();
    }
}
