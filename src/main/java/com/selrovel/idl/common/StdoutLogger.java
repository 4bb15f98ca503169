package com.selrovel.idl.common;

/**
 * The logger used while none is set: lines go to standard output, errors to standard error.
 */
public class StdoutLogger implements Logger {

    @Override
    public void debug(String msg) {
        System.out.println("[DEBUG] " + msg);
    }

    @Override
    public void info(String msg) {
        System.out.println("[INFO] " + msg);
    }

    @Override
    public void warn(String msg) {
        System.out.println("[WARN] " + msg);
    }

    @Override
    public void error(String msg, Throwable t) {
        System.err.println("[ERROR] " + msg);
        if (t != null) {
            t.printStackTrace();
        }
    }
}
