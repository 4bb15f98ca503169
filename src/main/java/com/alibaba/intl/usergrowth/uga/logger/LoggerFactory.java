/*
 * Hands out a Logger: the public static field when it has been set, otherwise a new
 * SimpleLoggerImpl.
 */
package com.alibaba.intl.usergrowth.uga.logger;

public class LoggerFactory {
    public static Logger logger;

    public static Logger getLogger() {
        if (logger == null) {
            synchronized (LoggerFactory.class) {
                return new SimpleLoggerImpl();
            }
        }
        return logger;
    }
}
