/*
 * Service contract for the signed-in account: it holds, refreshes and clears UserInfo, runs login
 * and relogin flows that report through AuthCallback, and keeps LoginListener callbacks added and
 * removed by callers; UserInfoCache relies on isLogin to choose its id source.
 */
package app.account;

import android.app.Activity;
import android.content.Context;

import app.login.listener.LoginListener;
import app.service3.Service2;

import com.alibaba.wireless.user.UserInfo;

public interface UserManager extends Service2 {
    UserInfo getUserInfo();

    AuthCallback createLoginFlow(Activity activity);

    String getUserNick(Context context);

    void relogin(Context context, LoginListener listener, AuthCallback authCallback);

    void setUserInfo(UserInfo userInfo);

    void addLoginCallback(LoginListener loginListener);

    void setLoginEnabled(boolean enabled);

    boolean isLoginAllowed(Context context);

    void removeLoginCallback(LoginListener loginListener);

    void refreshUserInfo(Context context);

    void clearUserInfo();

    boolean isLogin();

    void logout();
}
