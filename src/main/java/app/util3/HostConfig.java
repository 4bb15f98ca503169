package app.util3;

import com.alibaba.wireless.user.UserInfo;

import app.account.UserManager;
import app.service3.ServiceManager;

/**
 * The signed-in user's identity as the host app holds it (the login service's user info). Each
 * value is null while nobody is signed in.
 */
public class HostConfig {

    /** Whether the empty cart shows its hint/detail text (off unless the host turns it on). */
    public static boolean showEmptyHint;
    public static boolean showEmptyDetail;

    public static UserInfo userInfo() {
        UserManager userManager = ServiceManager.get(UserManager.class);
        return userManager == null || !userManager.isLogin() ? null : userManager.getUserInfo();
    }

    public static String getUserId() {
        UserInfo info = userInfo();
        return info == null ? null : info.userId;
    }

    public static String getLoginName() {
        UserInfo info = userInfo();
        return info == null ? null : info.loginId;
    }

    public static String getSessionId() {
        UserInfo info = userInfo();
        return info == null ? null : info.sid;
    }

    public static String getUserNick() {
        UserInfo info = userInfo();
        return info == null ? null : info.userName;
    }
}
