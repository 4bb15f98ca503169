package com.taobao.cache;

/**
 * Told of each cache hit or miss and of the time reads and writes take, for statistics.
 */
public interface CacheStatistics {

    void hitProportion(boolean hit);

    /** A read that started at this time (ms) has ended. */
    void readPerformace(long begin);

    /** A write of this many bytes that started at this time (ms) has ended. */
    void writePerformace(long begin, int length);
}
