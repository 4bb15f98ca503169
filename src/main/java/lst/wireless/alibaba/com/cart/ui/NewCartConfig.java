/*
 * Records, for each logged-in user, whether the new-cart guide has been shown for the current
 * VERSION. It uses a private SharedPreferences file named NAME, with the user id as the key and
 * the version string as the value. isGuideAppeared compares the stored value with VERSION and
 * onGuideAppeared writes it, both only while the session is valid.
 */
package lst.wireless.alibaba.com.cart.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.cart.offersync.CartAnimHelper;
import app.login.listener.LoginSessionHolder;

public class NewCartConfig {

    /**
     * Changing this value makes the guide count as unseen for every user, because stored values
     * will no longer match.
     */
    public static final String VERSION = "5.10.0";
    public static final String NAME = "new_cart_config";

    public static String loadInfo(Context context, String key, String defaultValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        if (preferences != null) {
            return preferences.getString(key, defaultValue);
        }
        return defaultValue;
    }

    public static void saveInfo(Context context, String key, String value) {
        // Empty values are skipped, so an entry can never be set to an empty string here.
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        if (preferences != null) {
            preferences.edit().putString(key, value).apply();
        }
    }

    public static boolean isGuideAppeared(Context context) {
        if (CartAnimHelper.isSessionValid(context)) {
            String userId = LoginSessionHolder.getInstance().getUserId();
            String version = loadInfo(context, userId, "");
            return TextUtils.equals(VERSION, version);
        } else {
            return true;
        }
    }

    public static void onGuideAppeared(Context context) {
        if (CartAnimHelper.isSessionValid(context)) {
            String userId = LoginSessionHolder.getInstance().getUserId();
            saveInfo(context, userId, VERSION);
        }
    }

}
