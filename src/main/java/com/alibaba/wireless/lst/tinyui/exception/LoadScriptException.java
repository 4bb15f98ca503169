package com.alibaba.wireless.lst.tinyui.exception;

/**
 * A GarsaVex page script that could not be loaded: it was empty or did not parse.
 */
public class LoadScriptException extends Exception {

    public LoadScriptException() {
        super("page script could not be loaded");
    }
}
