/*
 * Reads and writes values in a SharedPreferences file chosen per user, named "UserPreferences"
 * followed by the user id, so each user sees only their own values. Methods without a userId
 * parameter use HostConfig.getUserId(), so the file they touch changes whenever that id changes;
 * the ForUser variants let callers target a specific user's file. Every write uses apply(), which
 * updates memory at once and saves to disk in the background.
 */
package app.account;

import android.content.Context;

import app.holder.AppHolder;
import app.util3.HostConfig;

import java.util.Set;

public class UserPrefs {

    public static void saveStringSet(String key, Set<String> value) {
        saveStringSetForUser(HostConfig.getUserId(), key, value);
    }

    /**
     * Example: userId "42" selects the file "UserPreferences42"; a null id concatenates to
     * "UserPreferencesnull", so every call made while the id is null shares that one file.
     */
    public static void saveStringSetForUser(String userId, String key, Set<String> value) {
        Context context = AppHolder.getApplication();
        context.getSharedPreferences("UserPreferences" + userId, Context.MODE_PRIVATE).edit().putStringSet(key, value).apply();
    }

    public static Set<String> getStringSet2(String key) {
        return getStringSetForUser(HostConfig.getUserId(), key);
    }

    public static Set<String> getStringSetForUser(String userId, String key) {
        Context context = AppHolder.getApplication();
        // Returns null, not an empty set, when the key was never saved.
        return context.getSharedPreferences("UserPreferences" + userId, Context.MODE_PRIVATE).getStringSet(key, null);
    }

    public static void saveString(String key, String value) {
        saveStringForUser(HostConfig.getUserId(), key, value);
    }

    public static void saveStringForUser(String userId, String name, String value) {
        Context context = AppHolder.getApplication();
        context.getSharedPreferences("UserPreferences" + userId, Context.MODE_PRIVATE).edit().putString(name, value).apply();
    }

    public static String getStringForUser(String userId, String name) {
        Context context = AppHolder.getApplication();
        // Returns null when the name has no stored value.
        return context.getSharedPreferences("UserPreferences" + userId, Context.MODE_PRIVATE).getString(name, null);
    }

    public static String getString5(String key) {
        return getStringForUser(HostConfig.getUserId(), key);
    }

    public static void saveInt(String key, int value) {
        Context context = AppHolder.getApplication();
        context.getSharedPreferences("UserPreferences" + HostConfig.getUserId(), Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /**
     * Returns defaultValue when the key is absent for the current user.
     */
    public static int getInt3(String key, int defaultValue) {
        Context context = AppHolder.getApplication();
        return context.getSharedPreferences("UserPreferences" + HostConfig.getUserId(), Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void saveLong(String key, long value) {
        Context context = AppHolder.getApplication();
        context.getSharedPreferences("UserPreferences" + HostConfig.getUserId(), Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static long getLong2(String key, long defaultValue) {
        Context context = AppHolder.getApplication();
        return context.getSharedPreferences("UserPreferences" + HostConfig.getUserId(), Context.MODE_PRIVATE).getLong(key, defaultValue);
    }
}
