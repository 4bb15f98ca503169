package com.alibaba.lst.business.api;

/**
 * A business API call that the server answered with a failure: its ret code and message.
 */
public class ApiException extends Exception {

    public final String code;

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
