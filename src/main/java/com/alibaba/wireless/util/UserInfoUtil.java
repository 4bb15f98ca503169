package com.alibaba.wireless.util;

import app.util3.HostConfig;

/**
 * The signed-in user's values for the SDKs that ask for them.
 */
public class UserInfoUtil {

    /**
     * Null when nobody is signed in.
     */
    public static String getUserId() {
        return HostConfig.getUserId();
    }
}
