/*
 * Holds the logged-in account's identity and session fields, and works out an address code with
 * fallbacks. A non-empty addressCodePath is used first. Otherwise the previous UserInfo given to
 * the constructor is asked, and that can in turn fall back through its own previous info. When
 * neither supplies a code, DEFAULT_ADDRESS_CODE is returned. toString prints only loginId, userId,
 * sid and userName.
 */
package com.alibaba.wireless.user;

import android.text.TextUtils;

import androidx.annotation.Keep;

/**
 * 登录用户信息
 */
@Keep
public class UserInfo {

    public static String DEFAULT_ADDRESS_CODE = "000000";

    public UserInfo mLastUserInfo;
    public String loginId;  //登录账号名
    public String userId;   //登录账号Id
    public String sid;
    public String userName; //用户昵称
    public String addressCodePath;

    public String leadsId;

    public String memberId;

    public String level;

    public String adminUserId;

    public Boolean lstAuth;

    public UserInfo() {

    }

    public UserInfo(UserInfo lastUserInfo) {
        mLastUserInfo = lastUserInfo;
    }

    /**
     * An empty string counts as unset. For example, addressCodePath "" with a previous info
     * holding "330100" returns "330100", and with no previous info returns DEFAULT_ADDRESS_CODE.
     */
    private String getAddressCodePathWithDefault() {
        if (TextUtils.isEmpty(addressCodePath) && mLastUserInfo == null) {
            return DEFAULT_ADDRESS_CODE;
        } else if (!TextUtils.isEmpty(addressCodePath)) {
            return addressCodePath;
        } else if (mLastUserInfo != null) {
            return mLastUserInfo.getAddressCodePath();
        } else {
            return DEFAULT_ADDRESS_CODE;
        }
    }

    /**
     * 获取地址编码, 如果用户没有设置地址编码, 则使用上一个用户信息的地址编码, 都没有时使用默认值{@link #DEFAULT_ADDRESS_CODE}
     *
     * @see #DEFAULT_ADDRESS_CODE
     */
    public String getAddressCodePath() {
        return getAddressCodePathWithDefault();
    }

    public void setAddressCodePath(String addressCodePath) {
        this.addressCodePath = addressCodePath;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "loginId='" + loginId + '\'' +
                ", userId='" + userId + '\'' +
                ", sid='" + sid + '\'' +
                ", userName='" + userName + '\'' +
                '}';
    }
}
