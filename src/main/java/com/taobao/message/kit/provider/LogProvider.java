package com.taobao.message.kit.provider;

/**
 * Log sink of the messaging kit. Levels: 0 verbose, 1 info, 2 debug, 3 warn, 4 error.
 */
public interface LogProvider {
    void log(int level, String tag, String msg);
}
