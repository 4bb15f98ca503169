/*
 * Carries the user id, nickname, avatar and target type that MsgSdkAPI.initSDK hands to SDK
 * initialization.
 */
package com.taobao.message.launcher;

/**
 * UserParam: user info for init sdk
 */
public class UserParam {

    public String userId;
    public String userNick;
    public String avator;
    /**
     * Stays "3" unless the three-argument constructor or setTargetType replaces it; neither
     * constructor sets avator, so it starts null.
     */
    public String targetType = "3";

    public UserParam(String userId, String userNick) {
        this.userId = userId;
        this.userNick = userNick;
    }

    public UserParam(String userId, String userNick, String targetType) {
        this.userId = userId;
        this.userNick = userNick;
        this.targetType = targetType;
    }

    public String getAvator() {
        return avator;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }
}
