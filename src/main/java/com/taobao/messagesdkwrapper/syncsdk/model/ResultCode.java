/*
 * Outcome of a sync SDK call: a category code taken from the ErrorCode_ constants, a sub-code and
 * an optional message. Only errorCode decides success, through isOK. A no-argument instance counts
 * as OK because errorCode defaults to 0.
 */
package com.taobao.messagesdkwrapper.syncsdk.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ResultCode implements Serializable {
    public static final int ErrorCode_OK = 0;
    public static final int ErrorCode_Unknown = 1;
    public static final int ErrorCode_Net = 2;
    public static final int ErrorCode_FileIO = 3;
    public static final int ErrorCode_DB = 4;
    public static final int ErrorCode_LocalLogic = 5;
    public static final int ErrorCode_ServerLogic = 6;

    public int errorCode = 0;
    public int errSubCode = 0;
    /**
     * Neither constructor sets the message; left null, toString prints errMsg='null'.
     */
    public String errMsg;

    public ResultCode() {

    }
    public ResultCode(int code, int subCode) {
        this.errorCode = code;
        this.errSubCode = subCode;
    }

    public boolean isOK() {
        return errorCode == ErrorCode_OK;
    }

    @Override
    public String toString() {
        return  "ResultCode{" +
                "errorCode=" + errorCode +
                ", errSubCode=" + errSubCode +
                ", errMsg='" + errMsg + '\'' +
                '}';

    }
}
