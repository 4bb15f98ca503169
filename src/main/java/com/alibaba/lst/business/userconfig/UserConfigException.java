/*
 * Checked exception for user-config failures, carrying a message and optionally any error object.
 */
package com.alibaba.lst.business.userconfig;

/**
 * 这里封装 用户业务配置的异常
 */
public class UserConfigException extends Exception {

    public static final String ERROR_CODE_NOT_LOGINED = "ERROR_CODE_NOT_LOGINED";
    public static final String ERROR_CODE_MTOP_ERROR = "ERROR_CODE_MTOP_ERROR";


    public Object errorObject;

    public UserConfigException(String msg) {
        super(msg);
    }

    /**
     * Returns this so it can be chained in a throw, as in throw new
     * UserConfigException(msg).errorObject(resp).
     */
    public UserConfigException errorObject(Object errorObject) {
        this.errorObject = errorObject;
        return this;
    }
}
