/*
 * Answers login and user-info questions by calling the UserManager that ServiceManager resolves.
 * It looks that service up again on every call, and getInstance creates one shared instance the
 * first time it is asked. It also keeps a JSON map of extras that callers keep adding to.
 */
package app.account2;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

import app.account.LoginCallback;
import app.account.UserManager;
import app.service2.Services;
import app.service3.ServiceManager;
import app.util3.AppContext;

public class AddressManager {

    public static AddressManager getInstance() {
        if (instance == null) {
            instance = new AddressManager();
        }
        return instance;
    }

    public static AddressManager instance;

    /**
     * Logged-out users get an empty string, so getUserInfo is only read for a logged-in user.
     */
    public String getUserLevel() {
        if (!isLogin2()) {
            return "";
        }
        UserManager userService = ServiceManager.get(UserManager.class);
        return userService.getUserInfo().level;
    }

    public boolean isLogin2(){
        UserManager userService = ServiceManager.get(UserManager.class);
        return userService.isLogin();
    }

    public String getAddressCodePath2(){
        UserManager userService = ServiceManager.get(UserManager.class);
        return userService.getUserInfo().getAddressCodePath();
    }

    /**
     * Logged-out users count as not authenticated. OfferViewHolder combines this with isLogin2 to
     * decide whether to show its add-cart button.
     */
    public boolean isLstAuthenticated() {
        if (!isLogin2()) return false;
        UserManager userService = ServiceManager.get(UserManager.class);
        return userService.getUserInfo().lstAuth;
    }
    /**
     * Runs a re-login with the application context. Only on success does it parse the uri and open
     * it through the navigation service. The callback reports itself as one-shot.
     */
    public void openUriAfterLogin(final String uri) {
        final Context appContext = AppContext.getApplication();
        UserManager userService = ServiceManager.get(UserManager.class);
        userService.relogin(appContext, new LoginCallback() {
            @Override
            public void success() {
                super.success();
                Services.getNavigationService().open(appContext, Uri.parse(uri));
            }

            @Override
            public boolean isOneShot() {
                return true;
            }
        }, null);
    }

    /**
     * extras 只增不减，不用每次都重新设置
     */
    public JSONObject extras = new JSONObject();
    /**
     * Merges params into extras, so existing keys are overwritten and keys are never removed. Null
     * or empty params do nothing, and any exception from the merge is swallowed.
     */
    public void addExtras(JSONObject params) {
        try {
            if (params == null || params.isEmpty()) {
                return;
            }
            this.extras.putAll(params);
        } catch (Exception e) {
            // ignore
        }
    }
}
