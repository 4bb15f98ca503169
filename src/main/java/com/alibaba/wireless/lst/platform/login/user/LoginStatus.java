package com.alibaba.wireless.lst.platform.login.user;

/**
 * 登录状态定义：
 * <ul>
 *     <li>{@link LoginStatus#SUCCESS}：登录成功</li>
 *     <li>{@link LoginStatus#WEEDOUT}：用户会话过期</li>
 *     <li>{@link LoginStatus#CANCEL}：登录取消</li>
 *     <li>{@link LoginStatus#FAIL}：登录失败</li>
 * </ul>
 */
public enum LoginStatus {

    SUCCESS,
    WEEDOUT,
    CANCEL,
    FAIL,
    ;
    LoginStatus() {

    }
}
