package com.tmall.ighw.logger;

/**
 * 日志等级
 *
 */
public enum LogLevel {
    /**
     * verbose
     */
    VERBOSE,
    /**
     * debug
     */
    DEBUG,
    /**
     * info
     */
    INFO,
    /**
     * warn
     */
    WARN,
    /**
     * error
     */
    ERROR
}
