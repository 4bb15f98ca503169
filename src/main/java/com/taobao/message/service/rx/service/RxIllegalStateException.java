package com.taobao.message.service.rx.service;

/**
 * A step of an Rx service chain that cannot go on: carries the step's error code (such as "-108"
 * for a bizType with no type mapping) beside its message.
 */
public class RxIllegalStateException extends IllegalStateException {

    public String errorCode;

    public RxIllegalStateException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
