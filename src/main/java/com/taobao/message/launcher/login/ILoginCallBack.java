package com.taobao.message.launcher.login;

/**
 * Told when a login succeeded.
 */
public interface ILoginCallBack {
    void onLoginSuccess(long userId);
}
