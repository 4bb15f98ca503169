package com.alibaba.wireless.pay.support.bind.response;

/**
 * Error details of a failed bind or unbind.
 */
public class BindResultModel {
    public String errorCode;
    public String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
