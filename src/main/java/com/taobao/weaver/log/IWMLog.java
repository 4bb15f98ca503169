package com.taobao.weaver.log;

/**
 * A place Weaver log lines are written to.
 */
public interface IWMLog {

    void writeLog(String module, String msg, WMLogLevel level);
}
