/*
 * Returns the logger set by setLogger or, while none is set, a new StdoutLogger on every call.
 */
package com.selrovel.idl.common;

public class LoggerFactory {

    public static Logger logger;

    public static Logger getLogger() {
        if (logger != null) {
            return logger;
        } else {
            return new StdoutLogger();
        }
    }

    public static void setLogger(Logger logger) {
        LoggerFactory.logger = logger;
    }
}
