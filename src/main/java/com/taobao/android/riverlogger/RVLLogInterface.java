package com.taobao.android.riverlogger;

/**
 * A place log entries are written to, and the most verbose level it takes.
 */
public interface RVLLogInterface {

    void log(RVLInfo info);

    RVLLevel logLevel();
}
