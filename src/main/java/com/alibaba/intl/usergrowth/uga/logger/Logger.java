/*
 * Declares six severity levels, numbered 2 to 7 in rising order, and one method for each level
 * that takes a format string plus its arguments; implementations compare these numbers with the
 * level given to setLevel.
 */
package com.alibaba.intl.usergrowth.uga.logger;

public interface Logger {
    int VERBOSE = 2;

    int DEBUG = 3;

    int INFO = 4;

    int WARN = 5;

    int ERROR = 6;

    int ASSERT = 7;

    void setLevel(int level);

    void verbose(String msg, Object... objects);

    void debug(String msg, Object... objects);

    void info(String msg, Object... objects);

    void warn(String msg, Object... objects);

    void error(String msg, Object... objects);

    void Assert(String msg, Object... objects);
}
