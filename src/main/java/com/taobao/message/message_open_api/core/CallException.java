package com.taobao.message.message_open_api.core;

import com.taobao.message.message_open_api.constant.ErrorCodes;

/**
 * Error of an open API call: an error code from ErrorCodes (or the callee's own) and a message.
 */
public class CallException extends Exception {
    public String errorCode;
    public String errorMsg;

    public CallException(String errorMsg) {
        this(ErrorCodes.ERR_CODE_DEFAULT, errorMsg);
    }

    public CallException(String errorCode, String errorMsg) {
        super(errorCode + ":" + errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
