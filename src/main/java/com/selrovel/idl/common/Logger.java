package com.selrovel.idl.common;

/**
 * Where the IDL runtime writes its log lines.
 */
public interface Logger {
    void debug(String msg);

    void info(String msg);

    void warn(String msg);

    void error(String msg, Throwable t);
}
