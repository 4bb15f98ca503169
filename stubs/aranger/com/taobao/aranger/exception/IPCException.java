// Stand-in for Taobao's ARanger IPC library (com.taobao.aranger): a failed IPC call with the
// library's error code.
package com.taobao.aranger.exception;

public class IPCException extends Exception {
    public final int errorCode;

    public IPCException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public IPCException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
