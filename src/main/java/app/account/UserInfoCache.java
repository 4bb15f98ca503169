/*
 * Resolves the current user id, preferring the live login session and falling back to an id
 * persisted in shared preferences.
 */
package app.account;

import app.core.SharedPrefsUtils;
import app.login.listener.LoginSessionHolder;
import app.service3.ServiceManager;

/**
 * 缓存用户信息
 */
public class UserInfoCache {

    private static final String USER_ID_CACHE_SP_KEY = "user_id_cache_sp_key";
    private static final String USER_INFO_CACHE_SP_FILE = "user_info_cache_sp_file";
    public static UserInfoCache sInstance;

    public static UserInfoCache getInstance() {
        if (sInstance == null) {
            sInstance = new UserInfoCache();
        }
        return sInstance;
    }

    /**
     * Persists the id used as the logged-out fallback in getUserId.
     */
    public void saveUserId(String userId) {
        SharedPrefsUtils.putPrefString(USER_INFO_CACHE_SP_FILE, USER_ID_CACHE_SP_KEY, userId);
    }

    public String getUserId() {
        UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
        String userId = "";
        // When UserManager is unavailable or reports logged out, the last id passed to saveUserId
        // is returned, or an empty string if none was ever saved.
        if (userManager != null && userManager.isLogin()) {
            userId = LoginSessionHolder.getInstance().getUserId();
        } else {
            userId = SharedPrefsUtils.getPrefStringOr(USER_INFO_CACHE_SP_FILE, USER_ID_CACHE_SP_KEY, "");
        }
        return userId;
    }
}
