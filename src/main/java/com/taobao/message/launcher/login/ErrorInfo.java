package com.taobao.message.launcher.login;

/**
 * Error code and message of a failed login or a kick-out, attached to login events as arg2.
 */
public class ErrorInfo {
    public String errorCode;
    public String errorMsg;

    public ErrorInfo(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "ErrorInfo{errorCode=" + errorCode + ", errorMsg=" + errorMsg + "}";
    }
}
