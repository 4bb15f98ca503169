// Stand-in for the SLS SDK's error (monitor's copy of the SDK): the service's error code and message.
package com.taobao.taobao.message.monitor.upload.sls;

public class LogException extends Exception {
    private final String errorCode;

    public LogException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
