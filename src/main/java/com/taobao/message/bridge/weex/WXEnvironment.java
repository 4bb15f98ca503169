package com.taobao.message.bridge.weex;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.taobao.message.kit.util.Env;

import java.util.HashMap;
import java.util.Map;

/**
 * The app and device the bridge modules run in: the application, and the values that make up
 * their user agent (app name and version, system version and model).
 */
public class WXEnvironment {

    public static Application getApplication() {
        return Env.getApplication();
    }

    public static Map<String, String> getConfig() {
        Map<String, String> config = new HashMap<>();
        Application application = getApplication();
        if (application != null) {
            config.put("appName", application.getPackageName());
            try {
                PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
                config.put("appVersion", info.versionName);
            } catch (Exception e) {
                config.put("appVersion", "");
            }
        }
        config.put("sysVersion", Build.VERSION.RELEASE);
        config.put("sysModel", Build.MODEL);
        return config;
    }
}
