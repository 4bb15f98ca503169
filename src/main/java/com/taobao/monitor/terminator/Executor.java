package com.taobao.monitor.terminator;

/**
 * One setup step of the white-page monitor, run once at start.
 */
public interface Executor {

    void execute();
}
