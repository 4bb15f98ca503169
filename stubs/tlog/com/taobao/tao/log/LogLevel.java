// Stand-in for the TLog logging SDK (com.taobao.tao.log): log levels, lowest first.
package com.taobao.tao.log;

public enum LogLevel {
    V, D, I, W, E, L;

    boolean allows(LogLevel level) {
        return level.ordinal() >= ordinal();
    }
}
