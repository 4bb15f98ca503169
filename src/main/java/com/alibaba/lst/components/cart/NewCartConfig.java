/*
 * Records per user, in a private preferences file, whether the cart guide was shown for VERSION:
 * the user id is the key and VERSION the stored value. isGuideAppeared treats an invalid context
 * as shown. With an empty user id saveInfo stores nothing and loadInfo returns its default, so the
 * guide always counts as not shown.
 */
package com.alibaba.lst.components.cart;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.login.listener.LoginSessionHolder;
import app.core.framework.env.context.AppContextHolder;

public class NewCartConfig {

    public static final String NAME = "new_cart_config";
    public static final String VERSION = "5.10.0";

    public static String loadInfo(Context context, String key, String defaultVersion) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultVersion;
        }
        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        if (preferences != null) {
            return preferences.getString(key, defaultVersion);
        }
        return defaultVersion;
    }

    public static void saveInfo(Context context,String key,String value){
        // Empty keys and values are never written, so they cannot mark the guide as seen.
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString(key, value).apply();
        }
    }

    public static boolean isGuideAppeared(Context context){
        if (AppContextHolder.isValid(context)){
            String userId = LoginSessionHolder.getInstance().getUserId();
            String version = loadInfo(context,userId,"");
            // A value from any other version counts as not shown.
            return VERSION.equals(version);
        }
        return true;
    }

    public static void onGuideAppeared(Context context){
        if (AppContextHolder.isValid(context)){
            String userId = LoginSessionHolder.getInstance().getUserId();
            saveInfo(context,userId,VERSION);
        }
    }
}
