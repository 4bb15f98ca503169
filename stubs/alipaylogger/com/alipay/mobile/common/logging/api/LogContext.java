package com.alipay.mobile.common.logging.api;

/**
 * Stand-in for mPaaS logging's context (com.alipay.mobile.common.logging.api.LogContext): what the
 * logger knows of the device.
 */
public interface LogContext {
    boolean isLowEndDevice();
}
