/*
 * Declares login, registration, account-centre and logout actions run against a Context, plus
 * queries for login state and the current user's name and id.
 */
package app.navigation.actionbar;

import android.content.Context;

/**
 * 登录服务
 */
public interface LoginService2 {

    /**
     * 登录
     */
    void login(Context context);

    /**
     * 打开注册
     */
    void openRegister(Context context);
    void openAccountCenter(Context context);
    void logout(Context context);

    String getUserName();
    String getUserId();

    boolean isLogin();
    void loginForResult(Context context, int requestId);

    /**
     *
     * 使用指定的账号登陆
     *
     * @param context 上下文
     */
    void loginWithAccount(Context context, String credentials);
}
