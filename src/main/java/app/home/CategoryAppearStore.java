/*
 * Records per user whether the upgrade prompt for a fixed version string has been shown, storing
 * that version under the user id in the category_appear_info preferences. isUpgradeShown and
 * markUpgradeShown are built on getPref and putPref.
 */
package app.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.login.listener.LoginSessionHolder;
import app.scan.context.AppContextHolder;

public class CategoryAppearStore {

    /**
     * 本版本升级提示是否显示过
     */
    public static boolean isUpgradeShown(Context context) {
        if (AppContextHolder.isAvailable(context)) {
            // An empty user id makes getPref return "", so the prompt counts as not yet shown.
            return "5.10.0".equals(getPref(context, LoginSessionHolder.getInstance().getUserId(), ""));
        }

        // When no usable context is available, the prompt is reported as already shown, which
        // suppresses it.
        return true;
    }

    /**
     * 标记本版本升级提示已经显示过
     */
    public static void markUpgradeShown(Context context) {
        if (AppContextHolder.isAvailable(context)) {
            putPref(context, LoginSessionHolder.getInstance().getUserId(), "5.10.0");
        }
    }

    /**
     * 获取数据
     */
    public static String getPref(Context context, String key, String defaultValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        SharedPreferences preferences = context.getSharedPreferences("category_appear_info", Context.MODE_PRIVATE);
        if (preferences == null) {
            return defaultValue;
        }

        return preferences.getString(key, defaultValue);
    }

    /**
     * 存储数据
     */
    public static void putPref(Context context, String key, String value) {
        // Empty keys or values are never written, so a user without an id cannot be marked as
        // shown.
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences("category_appear_info", Context.MODE_PRIVATE);
        if (preferences == null) {
            return;
        }

        preferences.edit().putString(key, value).apply();
    }
}
