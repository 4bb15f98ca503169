/*
 * Checked exception that appends " ERROR_CODE: " and the code's name to its message; the code
 * isn't stored separately.
 */
package com.alibaba.wireless.aliprivacy;

public class ApException extends Exception {

    public enum ErrorCode{
        ERROR_CODE_UN_SUPPORTED_TYPE,
        ERROR_CODE_ILLEGAL_PARAMS,
        ERROR_CODE_UNKNOWN,
    }

    public ApException(String message,ErrorCode errorCode){
        super(message +" ERROR_CODE: "+errorCode);
    }
}
