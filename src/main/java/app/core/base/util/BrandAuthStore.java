package app.core.base.util;

import app.util3.HostConfig;

/**
 * The signed-in user's identity for pages opened on the user's behalf (the contact-share chat
 * picker gets it as its uId).
 */
public class BrandAuthStore {

    /**
     * The signed-in user's id, or null while nobody is signed in.
     */
    public static String getUserId() {
        return HostConfig.getUserId();
    }

    /**
     * The signed-in user's wangwang (chat) id, which is the login id; null while nobody is signed in.
     */
    public static String getWangwangId() {
        return HostConfig.getLoginName();
    }
}
