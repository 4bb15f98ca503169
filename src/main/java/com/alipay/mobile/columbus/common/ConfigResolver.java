/*
 * Static pass-through to the ConfigService singleton for reading config values, registering or
 * removing change listeners and refreshing after login. Null listeners are dropped here and never
 * reach the service.
 */
package com.alipay.mobile.columbus.common;

import com.alipay.mobile.columbus.adapter.ConfigChangeListener;
import com.alipay.mobile.columbus.config.ConfigService;

public class ConfigResolver {
    public static final String TAG = "ConfigResolver";

    public static String getConfig(String key) {
        return ConfigService.getInstance().getConfig(key);
    }

    public static void addConfigChangeListener(ConfigChangeListener listener) {
        if (listener != null) {
            ConfigService.getInstance().addConfigChangeListener(listener);
        }
    }

    public static void removeConfigChangeListener(ConfigChangeListener listener) {
        if (listener != null) {
            ConfigService.getInstance().removeConfigChangeListener(listener);
        }
    }

    /**
     * Logs whether the login switched accounts, then hands the user id and the flag unchanged to
     * ConfigService's post-login refresh.
     */
    public static void afterLogin(String userId, boolean isSwitch) {
        LogUtil.info(TAG, "用户登录，是否切换：" + isSwitch);
        ConfigService.getInstance().refreshAfterLogin(userId, isSwitch);
    }
}
