/*
 * Manages sign-in state on top of the login SDK. init sets up SSO click tracking, starts the login
 * and member SDKs, and registers a UserChangeListener that turns login events into IntValue posts
 * on EventBus2. Session queries go to SessionManager or LoginSessionHolder. Profile fields (level,
 * address code path, auth flag) live in one shared UserInfo: getUserInfo fills it lazily from the
 * lst_user_info preferences and the session, and setUserInfo persists it and posts change codes 1,
 * 2 and 5. logout runs through relogin, which logs out and then re-registers the user-change
 * listener.
 */
package app.account.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.user.UserInfo;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.login4android.Login;
import com.taobao.login4android.biz.logout.LogoutBusiness;
import com.taobao.login4android.login.LoginController;
import com.taobao.login4android.session.SessionManager;
import com.taobao.tao.log.TLog;

import app.account.AuthCallback;
import app.account.UserManager;
import app.login.setup.LoginInitializer;
import app.login.setup.LoginListenerHolder;
import app.login.event.LoginEventDispatcher;
import app.login.listener.LoginListener;
import app.login.listener.LoginSessionHolder;
import app.tracking2.PageTracker;
import app.event2.EventBus2;
import app.member.logout.DefaultLogoutListener;
import user.sdk.init.MemberSdkInitJob;
import app.rx.DefaultErrorSubscriber;
import app.service2.Services;
import app.status.IntValue;
import app.service3.LazyService;
import app.track.TrackUtils;
import app.util3.AppContext;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 实现登录状态管理（使用TaoBao接口调用）
 *
 */
public class LoginServiceImpl extends LazyService implements UserManager {

    public Context context;
    public LogoutBusiness logoutBusiness;
    /**
     * One shared profile object: getUserInfo returns this same instance and fills it in place,
     * setUserInfo copies fields into it, and clearUserInfo swaps it for a new instance.
     */
    public UserInfo userInfo = new UserInfo();
    /**
     * Kept in a field so relogin can remove and re-add this exact instance.
     */
    public UserChangeListener listener = new UserChangeListener();

    @Override
    public void addLoginCallback(LoginListener listener) {
        LoginEventDispatcher.getInstance().addListener(listener);
    }

    @Override
    public void removeLoginCallback(LoginListener listener) {
        LoginEventDispatcher.getInstance().removeListener(listener);
    }

    /*
    * 仅打开登录页面，同一时间只打开一次
    * */
    @Override
    public void refreshUserInfo(Context context) {
        // The flag is checked and set inside one synchronized block, so two concurrent callers
        // cannot both get past it. This method never clears it, so later calls return early for as
        // long as it stays true.
        synchronized (LoginEventDispatcher.lock) {
            if (LoginEventDispatcher.dispatching) {
                return;
            }
            LoginEventDispatcher.dispatching = true;
        }
        TLog.logi("Service", "AliMember", "showLoginUI... ");

        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("Login");
        hitBuilder.setControlName("showLoginUI");
        hitBuilder.send2();

        LoginController.getInstance().openLoginPage(context);
    }

    @Override
    public void clearUserInfo() {
        TLog.logi("Service", "AliMember", "clearUserInfo... ");
        // This replaces the reference rather than editing the old object. Callers still holding
        // the previous instance stop seeing later setUserInfo or getUserInfo updates.
        userInfo = new UserInfo(userInfo);
    }

    @Override
    public void doInit() {
    }

    //初始化登录模块
    @Override
    public void init(Context context, ServiceConfig config) {
        TLog.logi("Service", "AliMember", "init... ");
        // The SSO listener is only set here. Its two callbacks send tracking events and change no
        // login state.
        LoginListenerHolder.setListener(new LoginListenerHolder.SsoClickListener() {
            @Override
            public void onLoginOpened() {
                TrackUtils.reportWithArgs("Page_Login1", "click_alipay_sso");
            }

            @Override
            public void onLoginClosed() {
                TrackUtils.reportWithArgs("Page_Login1", "click_tao_sso");
            }
        });

        LoginInitializer.init();
        MemberSdkInitJob.init(context);
        // The user-change listener that logout registers again: a sign-in posts 3, a sign-out 4.
        addLoginCallback(listener);
    }

    @Override
    public boolean isLogin() {
        // Validity comes from SessionManager. isLoginAllowed instead only checks that
        // LoginSessionHolder holds a non-empty sid, so the two can disagree.
        return SessionManager.getInstance(AppContext.getApplication()).checkSessionValid();
    }

    /**
     * Delegates to relogin, which performs a logout with no listener or callback.
     */
    @Override
    public synchronized void logout() {
        TLog.logi("Service", "AliMember", "simple logout... ");
        relogin(AppContext.getApplication(), null, null);
    }

    @Override
    public synchronized void setLoginEnabled(boolean showUI) {
        TLog.logi("Service", "AliMember", "login... showUI: " + showUI);
        // Three cases. A held sid and userId leads to a plain login. With no held session and SSO
        // v2 support, there is no login call at all, only a logout when SessionManager reports an
        // invalid session. Otherwise it logs in. Example: sid null, SSO v2 supported, session
        // valid: nothing happens apart from the log line.
        if (LoginSessionHolder.getInstance().getSid() != null && LoginSessionHolder.getInstance().getUserId() != null) {
            Login.login(showUI);
        } else if (SsoLogin.isSupportTBSsoV2(AppContext.getApplication())) {
            // Checks the session with the application context, as isLogin does.
            if (!SessionManager.getInstance(AppContext.getApplication()).checkSessionValid()) {
                TLog.logi("Service", "AliMember", "login... checkSession not Valid, logout... ");
                Login.logout();
            }
        } else {
            Login.login(showUI);
        }
    }

    /**
     * Logs out with the listener added, so it hears the logout itself (onUnknown); a one-shot
     * listener is dropped after that. The callback gets onFailure before the logout and onSuccess
     * after it, so callers see both.
     */
    @Override
    public void relogin(Context context, LoginListener listener, AuthCallback callback) {
        TLog.logi("Service", "AliMember", "logout with both listener... ");
        if (logoutBusiness == null) {
            logoutBusiness = new LogoutBusiness();
        }

        // A null listener, as passed by logout, is still handed to the dispatcher here.
        addLoginCallback(listener);
        if (callback != null) {
            callback.onFailure();
        }
        logoutWithCallback(context, callback);

        //重新注册用户切换监听
        removeLoginCallback(this.listener);
        // Removing first keeps the same instance from being registered twice, even if the
        // dispatcher accepts duplicates.
        addLoginCallback(this.listener);
        return;
    }

    /**
     * onSuccess runs as soon as Login.logout returns; its outcome is not checked first.
     */
    public static void logoutWithCallback(Context context, AuthCallback callback) {
        TLog.logi("Service", "AliMember", "logout with logout listener... ");
        Login.logout(context);
        if (callback != null)
            callback.onSuccess();
    }

    @Override
    public UserInfo getUserInfo() {
        SessionManager sessionManager = SessionManager.getInstance(AppContext.getApplication());
        // Level is re-read from preferences on each call while it is still null or empty.
        if (userInfo.level == null || userInfo.level.isEmpty()) {
            userInfo.level = readPref("lst_level");
        }

        // The address path is only loaded while it still equals the default. Preferences are tried
        // first, then the storage service store. An empty result leaves the default in place.
        if (UserInfo.DEFAULT_ADDRESS_CODE.equals(userInfo.getAddressCodePath())) {
            String addressCodePath = readPref("lst_addressCodePath");
            if (addressCodePath == null || addressCodePath.isEmpty()) {
                addressCodePath = (String) Services.getStorageService().getStore().get("lst_addressCodePath");
            }

            if (!TextUtils.isEmpty(addressCodePath)) {
                userInfo.setAddressCodePath(addressCodePath);
            }
        }

        if (userInfo.lstAuth == null) {
            // Boolean.parseBoolean returns false for a missing key, so after the first call
            // lstAuth is never null and preferences are not read again.
            userInfo.lstAuth = Boolean.parseBoolean(readPref("lst_auth"));
        }
        // The whole session block is keyed on userId. If SessionManager returns a null user id,
        // all four fields are fetched again on the next call.
        if (userInfo.userId == null) {
            userInfo.userId = sessionManager.getUserId();
            userInfo.sid = sessionManager.getSid();
            userInfo.loginId = sessionManager.getNick();
            userInfo.userName = sessionManager.getUserName();
        }
        TLog.logi("Service", "AliMember", "getUserInfo: " + userInfo);
        return userInfo;
    }

    //读取用户信息偏好
    public final String readPref(String key) {
        // Returns null when the key was never saved.
        SharedPreferences sharedPreferences = AppContext.getApplication().getSharedPreferences("lst_user_info", Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return null;
        }
        return sharedPreferences.getString(key, null);
    }

    public void savePref(String key, String value) {
        SharedPreferences sharedPreferences = AppContext.getApplication().getSharedPreferences("lst_user_info", Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return;
        }

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a readPref right after sees the new value.
        sharedPreferences.edit().putString(key, value).apply();
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        TLog.logi("Service", "AliMember", "updateUserInfo: " + userInfo);

        // A null argument skips all three blocks. Each block persists its field, posts a code only
        // when the value differs from the held one, then copies it across; a default address path
        // is neither saved nor copied.
        if (userInfo != null && !UserInfo.DEFAULT_ADDRESS_CODE.equals(userInfo.getAddressCodePath())) {
            savePref("lst_addressCodePath", userInfo.getAddressCodePath());
            // The storage store is written on the io scheduler. This is the fallback that
            // getUserInfo reads when the preference is empty.
            Observable.just(userInfo.getAddressCodePath()).
                    observeOn(Schedulers.io()).subscribe(new DefaultErrorSubscriber<String>() {
                @Override
                public void onNext(String addressCodePath) {
                    super.onNext(addressCodePath);
                    Services.getStorageService().getStore().put("lst_addressCodePath", addressCodePath);
                }
            });

            // The comparison runs before the copy. Example: held path A, new path B posts 2;
            // sending B again posts nothing but still saves it.
            if (!userInfo.getAddressCodePath().equals(this.userInfo.getAddressCodePath())) {
                EventBus2.getDefault().post(IntValue.class, new IntValue(2));
            }
            this.userInfo.setAddressCodePath(userInfo.getAddressCodePath());
        }
        String level;
        if (userInfo != null && (level = userInfo.level) != null) {
            savePref("lst_level", level);
            // Level changes post 1. A held null level counts as a change because equals(null) is
            // false.
            if (!userInfo.level.equals(this.userInfo.level)) {
                EventBus2.getDefault().post(IntValue.class, new IntValue(1));
            }
            this.userInfo.level = userInfo.level;
        }

        Boolean lstAuth;
        if (userInfo != null && (lstAuth = userInfo.lstAuth) != null) {
            savePref("lst_auth", Boolean.toString(lstAuth));
            // Auth flag changes post 5, with the same compare-then-copy order as the fields above.
            if (!userInfo.lstAuth.equals(this.userInfo.lstAuth)) {
                EventBus2.getDefault().post(IntValue.class, new IntValue(5));
            }
            this.userInfo.lstAuth = userInfo.lstAuth;
        }
    }

    @Override
    public boolean isLoginAllowed(Context context) {
        // The context argument is ignored; only the held sid matters.
        String sid = LoginSessionHolder.getInstance().getSid();
        return !TextUtils.isEmpty(sid);
    }

    @Override
    public String getUserNick(Context context) {
        // Returns the member id from LoginSessionHolder; the context is ignored.
        return LoginSessionHolder.getInstance().getMemberId();
    }

    @Override
    public AuthCallback createLoginFlow(final Activity activity) {
        // When relogin gets this callback, onSuccess runs right after logout: it navigates to the
        // home page and then finishes the given activity.
        return new DefaultLogoutListener() {
            @Override
            public void onSuccess() {
                super.onSuccess();

                Services.getNavigationService().navigate(null,
                        Uri.parse("https://home.shop.example?tag_skip=tag_skip_home"));
                activity.finish();
            }
        };
    }

    /**
     * Stays registered across events because isOneShot is false; a sign-in (success) posts
     * IntValue 3 (3: 登录, 4: 登出), onUnknown (a sign-out) posts IntValue 4.
     */
    public class UserChangeListener implements LoginListener {
        @Override
        public boolean isOneShot() {
            return false;
        }

        @Override
        public void success() {
            TLog.logi("Service", "AliMember", "UserChangeLoginListener.success... ");
            EventBus2.getDefault().post(IntValue.class, new IntValue(3));
        }

        /**
         * Failure and cancel only log; neither posts an IntValue.
         */
        @Override
        public void onFail() {
            TLog.logi("Service", "AliMember", "UserChangeLoginListener.failured... ");
        }

        @Override
        public void onUnknown() {
            TLog.logi("Service", "AliMember", "UserChangeLoginListener.weedout... ");
            EventBus2.getDefault().post(IntValue.class, new IntValue(4));
        }

        @Override
        public void cancel() {
            TLog.logi("Service", "AliMember", "UserChangeLoginListener.cancel... ");
        }
    }
}
