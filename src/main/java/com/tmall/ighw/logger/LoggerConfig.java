/*
 * Holds logger settings (tag, debug switch, cache size, cache time and output flags) as public
 * fields with getters and chaining setters. Each setter returns this, so a config can be built in
 * one expression, such as new LoggerConfig().setTag(t).setDebug(true). debug is a Boolean, so it
 * stays null until set, while the numeric fields start at 0.
 */
package com.tmall.ighw.logger;

/**
 * logger配置模块
 */
public class LoggerConfig {

    /**
     * 日志标识
     */
    public String tag;

    /**
     * 是否处于debug模式
     */
    public Boolean debug;

    /**
     * log缓存大小
     */
    public long maxCacheSize;

    /**
     * log缓存时间
     */
    public long validTime;

    /**
     * 日志输出标志
     */
    public int flags;

    public Boolean getDebug() {
        return debug;
    }

    public int getFlags() {
        return flags;
    }

    public long getMaxCacheSize() {
        return maxCacheSize;
    }

    public String getTag() {
        return tag;
    }

    public long getValidTime() {
        return validTime;
    }

    public LoggerConfig setDebug(Boolean debug) {
        this.debug = debug;

        return this;
    }

    public LoggerConfig setFlags(int flags) {
        this.flags = flags;

        return this;
    }

    public LoggerConfig setMaxCacheSize(long maxCache) {
        this.maxCacheSize = maxCache;

        return this;
    }

    public LoggerConfig setTag(String tag) {
        this.tag = tag;

        return this;
    }

    public LoggerConfig setValidTime(long validTime) {
        this.validTime = validTime;

        return this;
    }
}
