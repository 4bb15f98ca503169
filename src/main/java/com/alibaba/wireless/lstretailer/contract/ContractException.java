package com.alibaba.wireless.lstretailer.contract;

/**
 * A failed contract call, carrying the server's error code.
 */
public class ContractException extends Exception {

    private final String errorCode;

    public ContractException(String errorCode) {
        super(errorCode);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
