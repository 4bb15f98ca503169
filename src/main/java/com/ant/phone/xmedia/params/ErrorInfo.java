package com.ant.phone.xmedia.params;

/**
 * An algorithm call's outcome: 0 is no error, others say what failed (1001 parameters, 1003 init).
 */
public class ErrorInfo {
    public int mCode;
    public String mMsg;

    public ErrorInfo(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }
}
