package com.tmall.android.dai;

/**
 * Error of a model run, carried by its code.
 */
public class DAIError extends Exception {

    public final int errorCode;

    public DAIError(int errorCode) {
        super("errorCode=" + errorCode);
        this.errorCode = errorCode;
    }

    public DAIError(int errorCode, String message) {
        super("errorCode=" + errorCode + "," + message);
        this.errorCode = errorCode;
    }
}
