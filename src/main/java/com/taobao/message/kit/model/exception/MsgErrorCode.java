package com.taobao.message.kit.model.exception;

/**
 * Runtime error codes reported through MessageLog.reportRTError.
 */
public enum MsgErrorCode {
    MSG_ERROR_FEED_BACK_ERR("10001", "feedback error"),
    MSG_ERR_MONITOR_TERMINATOR("21001", "monitor terminator");

    private final String errorCode;
    private final String errorMsg;

    MsgErrorCode(String errorCode, String errorMsg) {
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
