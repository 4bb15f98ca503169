package com.taobao.taolive.sdk.permisson;

/**
 * The float-window permission state of the live SDK: while the system screen that grants it is
 * open the app goes to the background, and the player must not take that for the user leaving.
 */
public class PermissonUtils {

    public static volatile boolean sWaitingForFloatWindowPermission;

    public static boolean watingForFloatWindowPermisson() {
        return sWaitingForFloatWindowPermission;
    }
}
