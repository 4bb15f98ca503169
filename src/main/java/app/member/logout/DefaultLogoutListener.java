/*
 * Auth callback that clears local user state. onSuccess clears cookies and the stored user info.
 * onFailure resets the home config, cargo state, login session and retry cache, zeroes both badge
 * channels and clears the USER_CACHE preferences.
 */
package app.member.logout;

import com.alibaba.lst.business.userconfig.HomeConfig;
import com.alibaba.wireless.lst.page.cargo.data.CargoStateWrapper;
import com.taobao.tao.log.TLog;

import app.account.AuthCallback;
import app.account.UserManager;
import d.c.f.config.RetryPolicy;
import app.cookie.CookieHelper;
import app.event2.EventBus2;
import app.login.listener.LoginSessionHolder;
import app.service2.Services;
import app.service3.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class DefaultLogoutListener implements AuthCallback {
    @Override
    public void onSuccess() {
        TLog.logi("Service", "AliMember", "DefaultLogoutListener.after... ");
        CookieHelper.clearCookies();
        ServiceManager.getOrCreate(UserManager.class).clearUserInfo();
    }

    @Override
    public void onFailure() {
        TLog.logi("Service", "AliMember", "DefaultLogoutListener.before... ");
        // Any exception silently stops the remaining steps, so later resets are skipped when an
        // earlier one throws.
        try {
            HomeConfig.getInstance().clear();
            CargoStateWrapper.clearCargoState();

            LoginSessionHolder.getInstance().clearSession();
            ServiceManager.get(RetryPolicy.class).clearCache();
            EventBus2.channel("msg_badge").post(Integer.class, 0);

            // The cargo badge channel takes a map with a string count, unlike the Integer posted
            // to msg_badge.
            HashMap<String, String> event = new HashMap<String, String>();
            event.put("count", "0");
            EventBus2.channel("cargo_badge").post(Map.class, event);

            Services.getStorageService().getNamedPreferences("USER_CACHE").clear();
        } catch (Exception e) {
            // ignore exception
        }
    }

    static {
        new DefaultLogoutListener();
    }
}
