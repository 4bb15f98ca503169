package com.alipay.mobile.common.logging.api;

/**
 * Stand-in for mPaaS logging's factory (com.alipay.mobile.common.logging.api.LoggerFactory): there
 * is no mPaaS device profile here, so its log context counts no device as low-end.
 */
public class LoggerFactory {
    private static final LogContext LOG_CONTEXT = new LogContext() {
        @Override
        public boolean isLowEndDevice() {
            return false;
        }
    };

    public static LogContext getLogContext() {
        return LOG_CONTEXT;
    }
}
