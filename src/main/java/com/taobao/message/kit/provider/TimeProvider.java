package com.taobao.message.kit.provider;

/**
 * Source of the current time in milliseconds.
 */
public interface TimeProvider {
    long getCurrentTimeStamp();
}
