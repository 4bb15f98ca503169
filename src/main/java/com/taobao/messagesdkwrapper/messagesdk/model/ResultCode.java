package com.taobao.messagesdkwrapper.messagesdk.model;

import java.io.Serializable;

/**
 * Outcome of a message SDK call: an error code (0 is success; 6 a network error, with the
 * response code as sub code) and the server's own code and text passed through.
 */
public class ResultCode implements Serializable {

    public static final int ErrorCode_OK = 0;
    public static final int ErrorCode_LocalLogic = 1;

    public int errorCode;
    public int subCode;
    public String passthroughErrorCode;
    public String passthroughError;

    public ResultCode() {
    }

    public ResultCode(int errorCode, int subCode) {
        this.errorCode = errorCode;
        this.subCode = subCode;
    }

    public boolean isOK() {
        return errorCode == ErrorCode_OK;
    }

    @Override
    public String toString() {
        return "ResultCode{errorCode=" + errorCode + ", subCode=" + subCode + ", passthroughErrorCode="
                + passthroughErrorCode + ", passthroughError=" + passthroughError + "}";
    }
}
