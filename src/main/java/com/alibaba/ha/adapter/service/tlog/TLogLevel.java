package com.alibaba.ha.adapter.service.tlog;

/**
 * Log levels ordered from most to least severe, ERROR first.
 */
public enum TLogLevel {
    /**
     * 错误
     */
    ERROR,
    /**
     * 警告
     */
    WARN,
    /**
     * 信息
     */
    INFO,
    /**
     * debug级别
     */
    DEBUG,
    /**
     * 冗余信息
     */
    VERBOSE
}
