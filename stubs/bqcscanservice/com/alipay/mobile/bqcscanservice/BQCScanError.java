package com.alipay.mobile.bqcscanservice;

/**
 * Stand-in for the Alipay scan service's BQCScanError: what went wrong (type) and its message.
 */
public class BQCScanError {

    public enum ErrorType {
        initEngineError,
        initCameraError,
        cameraPreviewError
    }

    public ErrorType type;
    public String msg;

    public BQCScanError(ErrorType type, String msg) {
        this.type = type;
        this.msg = msg;
    }
}
