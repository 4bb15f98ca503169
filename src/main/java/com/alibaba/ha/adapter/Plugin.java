package com.alibaba.ha.adapter;

/**
 * The plugins the adapter can start.
 */
public enum Plugin {
    ut,
    tlog,
    bizErrorReporter,
    watch,
    onlineMonitor,
    crashreporter,
    telescope
}
