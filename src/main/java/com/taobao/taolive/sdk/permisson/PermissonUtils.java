package com.taobao.taolive.sdk.permisson;

/**
 * Whether the app has sent the user to the system's floating-window permission screen and waits
 * for the answer (leaving the app for that screen is no real trip to the background).
 */
public class PermissonUtils {

    public static volatile boolean sWaitingForFloatWindowPermission;

    public static boolean watingForFloatWindowPermisson() {
        return sWaitingForFloatWindowPermission;
    }

}
