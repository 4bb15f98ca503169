/*
 * Serializable account descriptor that the host returns from IHostApplication.getUserID: an
 * account type taken from the ACCOUNT_TYPE_ constants, plus the user number ID. The no-argument
 * constructor leaves accountType at 0, which matches none of the constants, and leaves
 * userNumberID null.
 */
package com.taobao.messagesdkwrapper.syncsdk.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 通过uID确定用户唯一身份逻辑实现，以及UserNumberID账号类型区分
 */
@Keep
public class UserID implements Serializable {

    /**
     * 申请时记录的ID对应买家
     */
    public static final int ACCOUNT_TYPE_BUYER = 1;
    /**
     * 申请时记录的ID对应卖家（店铺）身份
     */
    public static final int ACCOUNT_TYPE_SELLER = 2;
    /**
     * 申请时记录的ID对应淘宝账号（包含商家、旺旺等）身份
     */
    public static final int ACCOUNT_TYPE_TAOBAO = 3;

    public int accountType = 0;
    public String userNumberID;

    public UserID() {

    }
    public UserID(int type, String userNumberID) {
        this.accountType = type;
        this.userNumberID = userNumberID;
    }

    @Override
    public String toString() {
        return  "UserID{" +
                "accountType=" + accountType +
                ", userNumberID='" + userNumberID + '\'' +
                '}';
    }
}
