package com.taobao.message.kit.provider;

/**
 * Login state of the host app, per account identifier; login() asks the app to log the account in.
 */
public interface IAppLoginStateProvider {
    boolean isLogin(String identifier);

    void login(String identifier, boolean showLoginUI);
}
