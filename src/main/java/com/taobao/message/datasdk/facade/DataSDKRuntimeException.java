package com.taobao.message.datasdk.facade;

/**
 * A data SDK call that failed, thrown where the failure cannot be passed to a callback: the error
 * code, message and the data that came with it.
 */
public class DataSDKRuntimeException extends RuntimeException {

    public final String errorCode;
    public final String errorMsg;
    public final Object data;

    public DataSDKRuntimeException(String errorCode, String errorMsg, Object data) {
        super(errorCode + ": " + errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.data = data;
    }
}
