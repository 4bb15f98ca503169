// Stand-in for the Taobao sign-in SDK (com.taobao.login4android.broadcast): the sign-in broadcasts (their names are the intent actions).
package com.taobao.login4android.broadcast;

public enum LoginAction {
    NOTIFY_LOGIN_SUCCESS, NOTIFY_LOGIN_FAILED, NOTIFY_LOGIN_CANCEL, NOTIFY_LOGOUT
}
