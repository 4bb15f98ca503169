package com.taobao.android.dinamic.exception;

/**
 * Stand-in for the Dinamic (v2 template engine, com.taobao.android.dinamic) registration error:
 * thrown when a parser, view or handler is registered without a name or value.
 */
public class DinamicException extends Exception {

    public DinamicException(String message) {
        super(message);
    }
}
