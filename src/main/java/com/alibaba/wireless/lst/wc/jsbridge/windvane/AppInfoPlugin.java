/*
 * Answers app-level bridge queries. getAppInfo builds a JSON snapshot of user, OS, package,
 * version, dark mode and server environment. clearTabCache removes a cached tab list from shared
 * preferences. reloadTab posts a reload event on a named event bus for its subscribers. Unknown
 * actions return false, so the bridge treats them as unhandled.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.taobao.login4android.Login;

import app.core.modules.platform.common.device.info.AppInfo2;
import app.bridge.BridgeReply;
import app.event2.EventBus2;

public class AppInfoPlugin extends BaseWvPlugin {

    public static final String METHOD_GET_APP_INFO = "getAppInfo";
    public static final String METHOD_CLEAR_TAB_CACHE = "clearTabCache";

    public static final String METHOD_RELOAD_TAB = "reloadTab";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        switch (action) {
            case METHOD_GET_APP_INFO:
                getAppInfo(callback);
                return true;
            case METHOD_CLEAR_TAB_CACHE:
                clearTabCache(callback);
                return true;
            case METHOD_RELOAD_TAB:
                // reloadTab sends no callback reply; the page only gets the true return value.
                EventBus2.getInstance("lxb_reload_homepage_tabs").post(String.class, "reload");
                return true;
            default:
                return false;
        }
    }

    private void clearTabCache(WVCallBackContext callback) {
        Context context = getContext(callback);
        if (context == null) {
            callback.error();
            return;
        }
        // Writing a null string removes the key, as SharedPreferences.Editor treats it like
        // remove. apply() persists asynchronously, so success is replied before the write reaches
        // disk.
        context.getSharedPreferences("tabItemsSharePrefs", Context.MODE_PRIVATE)
                .edit()
                .putString("tabItems", null)
                .apply();
        callback.success();
    }

    private void getAppInfo(WVCallBackContext callback) {
        JSONObject r = new JSONObject();
        Context context = getContext(callback);
        // The context is needed for the package, version and theme lookups, so without it the call
        // fails before any field is filled.
        if (context == null) {
            callback.error();
            return;
        }

        // Boolean-like fields such as refreshTrigger and darkMode are sent as the strings "true"
        // or "false", not as JSON booleans.
        r.put("refreshTrigger", "true");
        r.put("userId", Login.getUserId());
        r.put("osVersion", Build.VERSION.RELEASE);
        r.put("os", "Android");
        r.put("id", context.getPackageName());
        r.put("version", AppInfo2.getVersionName(context));
        r.put("versionCode", AppInfo2.getVersionCode(context));

        // Masks uiMode down to its night bits. e.g. UI_MODE_NIGHT_YES there gives darkMode "true",
        // while NIGHT_NO or NIGHT_UNDEFINED both give "false".
        boolean isDarkMode = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        r.put("darkMode", isDarkMode ? "true" : "false");

        // Maps the configured environment to a short name; any value other than the three listed
        // is reported as "online".
        switch (AliAppConfig.get().getEnvEnum()) {
            case ONLINE:
                r.put("env", "online");
                break;
            case PREPARE:
                r.put("env", "pre");
                break;
            case DAILY:
                r.put("env", "daily");
                break;
            default:
                r.put("env", "online");
                break;
        }
        BridgeReply.replySuccessJson(callback, r);
    }
}
