package com.taobao.message.launcher.login;

/**
 * Told how a logout ended.
 */
public interface ILogoutCallBack {
    void onLogoutSuccess(long userId);

    void onLogoutError(String code, String msg);
}
