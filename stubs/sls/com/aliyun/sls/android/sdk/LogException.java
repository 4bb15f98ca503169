// Stand-in for the Aliyun Log Service (SLS) Android SDK's error (com.aliyun.sls.android.sdk.LogException):
// an error code and message, the HTTP status when the service answered, and the cause when there is one.
package com.aliyun.sls.android.sdk;

public class LogException extends Exception {
    private final String errorCode;
    public int responseCode;
    public String requestId;

    public LogException(String errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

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
