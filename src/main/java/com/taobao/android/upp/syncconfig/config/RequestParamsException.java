package com.taobao.android.upp.syncconfig.config;

/** The request for plan contents could not be built from the config's changes. */
public class RequestParamsException extends Exception {
    public RequestParamsException(String message) {
        super(message);
    }
}
