package com.taobao.message.kit.provider;

/**
 * Time from the device clock.
 */
public class DefaultTimeProvider implements TimeProvider {
    @Override
    public long getCurrentTimeStamp() {
        return System.currentTimeMillis();
    }
}
