package com.aliyun.sls.android.sdk;

/** Stand-in for the SLS Android SDK's request error (com.aliyun.sls.android.sdk). */
public class LogException extends Exception {

    public String errorCode;
    public String requestId;
    public int responseCode;

    public LogException(String errorCode, String message, String requestId) {
        super(message);
        this.errorCode = errorCode;
        this.requestId = requestId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
