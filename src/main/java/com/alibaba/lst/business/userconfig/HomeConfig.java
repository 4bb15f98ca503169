/*
 * Reads and writes the home-page settings in one private SharedPreferences file, reached through a
 * shared instance. Every read or write fetches that file again from the application context, so
 * only the defaults map lives in memory. String reads fall back first to the caller's default and
 * then to the built-in tab entries, so tab getters return a page address even before anything is
 * saved. Most writes use apply and return before the disk write ends, while saveConfig uses commit
 * and waits for it. The stored level string, such as "S4", is turned into a number by
 * UserConfigResponse, and isNewUser decides on that number.
 */
package com.alibaba.lst.business.userconfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.collection.ArrayMap;

import app.orange.config.ConfigService2;
import app.service3.ServiceManager;
import app.util3.AppContext;

import java.util.Map;

/**
 * 首页Config管理, 保存在 SharedPreferences 中
 */
public class HomeConfig {
    /**
     * Name of the preferences file; every read, write and clear in this class opens this same
     * file, so all keys below share one namespace.
     */
    public static final String CONFIG_PREF_KEY = "home_config";
    public static final String CONFIG_KEY_LEVEL = "level";
    public static final String CONFIG_KEY_RETAIL_FORM = "retailForm";
    public static final String CONFIG_KEY_IS_LST_USER = "isLstUser";
    public static final String CONFIG_KEY_HOME_NAME = "retailFormName";
    /**
     * 首页
     */
    public static final String CONFIG_KEY_TAB1 = "tab1";
    /**
     * 商品库
     */
    public static final String CONFIG_KEY_TAB2 = "tab2";
    /**
     * 采购单
     */
    public static final String CONFIG_KEY_TAB3 = "tab3";
    /**
     * 我的
     */
    public static final String CONFIG_KEY_TAB4 = "tab4";

    /**
     * 商品库没有权限
     */
    public static final String CONFIG_KEY_CATEGORY_NO_PERMISSION = "https://buyer.example/wap/buyer/noPermission.htm?userId=%s&level=%s";

    public static final String CONFIG_KEY_CHECKING_STATE = "CONFIG_KEY_CHECKING_STATE";
    public static final String CONFIG_KEY_LEADS_BIZ_ID = "leadsBizId";
    /**
     * 判断是否要去做资质校验
     */
    public static final String CONFIG_isNeedVerify4S9 = "CONFIG_isNeedVerify4S9";
    public static final String CONFIG_KEY_LAST_LEVEL = "CONFIG_KEY_LAST_LEVEL";

    public static final String ACTION_CATEOGRY_CHANGED = "ACTION_CATEGORY_CHANGED";
    public static final String ACTION_HOME_CHANGED = "ACTION_HOME_CHANGED";


    /**
     * Created when the class loads; getInstance returns this field, which is public and can be
     * reassigned.
     */
    public static HomeConfig instance = new HomeConfig();

    public static HomeConfig getInstance() {
        return instance;
    }


    /**
     * Fallbacks used by readConfig when the caller passes no default; it holds only the four tab
     * pages and the home name, so level and the other keys read as null until saved.
     */
    public Map<String, String> defaultConfig;


    /**
     * The constructor is public, so other instances can exist, each with its own defaults map but
     * all reading the same preferences file.
     */
    public HomeConfig() {
        defaultConfig = new ArrayMap<>();
        defaultConfig.put(CONFIG_KEY_TAB1, "https://shop.example/page/index.html");
        defaultConfig.put(CONFIG_KEY_TAB2, "http://shop.example/page/offerList.html");
        defaultConfig.put(CONFIG_KEY_TAB3, "http://shop.example/page/cart.html");
        defaultConfig.put(CONFIG_KEY_TAB4, "http://shop.example/page/mine.html");
        defaultConfig.put(CONFIG_KEY_HOME_NAME, "首页");
    }

    /**
     * 从配置服务中读取首页 spm ab, 读不到时使用默认值
     */
    public static String homeSpmAB() {
        // When no config service is registered, the same literal that is passed to the service as
        // its default is returned, so callers get one fallback either way.
        ConfigService2 configService = ServiceManager.get(ConfigService2.class);
        if (configService != null) {
            return configService.getConfig("lst_track_config", "home_spm_ab", "a26eq.12627482");
        }
        return "a26eq.12627482";
    }


    /**
     * Passing null as the default makes the two-argument readConfig use the defaultConfig entry
     * for the key.
     */
    public String readConfig(final String key) {
        return readConfig(key, null);
    }

    /**
     * @return always null
     */
    public String getCodePath() {
        return null;
    }

    /**
     * The saved tab1 value, or the built-in home page when nothing is saved; the other three tab
     * getters work the same way.
     */
    public String getHome() {
        return readConfig(CONFIG_KEY_TAB1);
    }

    public String getCategory() {
        return readConfig(CONFIG_KEY_TAB2);
    }

    public String getCart() {
        return readConfig(CONFIG_KEY_TAB3);
    }

    public String getProfile() {
        return readConfig(CONFIG_KEY_TAB4);
    }


    /**
     * Returns def both when the preferences object is null and when the key is absent.
     */
    public boolean readBoolean(String key, boolean def) {
        SharedPreferences config = AppContext.getApplication().getSharedPreferences(CONFIG_PREF_KEY, Context.MODE_PRIVATE);
        if (config == null) {
            return def;
        }
        return config.getBoolean(key, def);
    }

    public int readInteger(String key, int def) {
        SharedPreferences config = AppContext.getApplication().getSharedPreferences(CONFIG_PREF_KEY, Context.MODE_PRIVATE);
        if (config == null) {
            return 0;
        }
        return config.getInt(key, def);
    }

    public long readLong(String key, long def) {
        SharedPreferences config = AppContext.getApplication().getSharedPreferences(CONFIG_PREF_KEY, Context.MODE_PRIVATE);
        if (config == null) {
            return 0;
        }
        return config.getLong(key, def);
    }

    /**
     * Unlike readConfig, this does not consult defaultConfig, so a tab key that was never saved
     * reads as null here.
     */
    public String readString(String key) {
        SharedPreferences config = AppContext.getApplication().getSharedPreferences(CONFIG_PREF_KEY, Context.MODE_PRIVATE);
        if (config == null) {
            return null;
        }
        return config.getString(key, null);
    }


    /**
     * Default order is the caller's def if not null, then the defaultConfig entry, then null; for
     * example readConfig("tab1", null) with nothing saved gives the built-in home page, and
     * readConfig("tab1", "x") gives "x". SharedPreferences throws ClassCastException if the key
     * was stored with a non-string saver such as saveBoolean.
     */
    public String readConfig(String key, String def) {
        SharedPreferences config = AppContext.getApplication().getSharedPreferences(CONFIG_PREF_KEY, Context.MODE_PRIVATE);
        if (config == null) {
            return null;
        }
        return config.getString(key, def != null ? def : defaultConfig.get(key));
    }

    public void saveBoolean(String key, boolean value) {
        SharedPreferences config = AppContext.getApplication().getSharedPreferences(CONFIG_PREF_KEY, Context.MODE_PRIVATE);
        if (config == null) {
            return;
        }
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after this in the same process already sees the new value.
        config.edit().putBoolean(key, value).apply();
    }

    public void saveInteger(String key, int value) {
        SharedPreferences config = AppContext.getApplication().getSharedPreferences(CONFIG_PREF_KEY, Context.MODE_PRIVATE);
        if (config == null) {
            return;
        }
        config.edit().putInt(key, value).apply();
    }

    public void saveLong(String key, long value) {
        SharedPreferences config = AppContext.getApplication().getSharedPreferences(CONFIG_PREF_KEY, Context.MODE_PRIVATE);
        if (config == null) {
            return;
        }
        config.edit().putLong(key, value).apply();
    }

    public void saveString(String key, String value) {
        SharedPreferences config = AppContext.getApplication().getSharedPreferences(CONFIG_PREF_KEY, Context.MODE_PRIVATE);
        if (config == null) {
            return;
        }
        config.edit().putString(key, value).apply();
    }

    /**
     * Differs from saveString only in using commit, which blocks the calling thread until the file
     * is written; the annotation quiets the lint check about the editor.
     */
    @SuppressLint("CommitPrefEdits")
    public void saveConfig(String key, String value) {
        SharedPreferences config = AppContext.getApplication().getSharedPreferences(CONFIG_PREF_KEY, Context.MODE_PRIVATE);
        if (config == null) {
            return;
        }
        // 同步保存
        config.edit().putString(key, value).commit();
    }

    /**
     * The raw stored string such as "S4", or null when none has been saved.
     */
    public String getLevel() {
        return readConfig(CONFIG_KEY_LEVEL);
    }

    /**
     * For example a stored "S9" gives 9, and nothing stored gives -1.
     */
    public int getLevelInt() {
        return UserConfigResponse.getLevelInt(getLevel());
    }

    /**
     * Removes every key in the file, tab addresses included, so later tab reads fall back to
     * defaultConfig.
     */
    public void clear() {
        AppContext.getApplication().getSharedPreferences(CONFIG_PREF_KEY, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * 等级不是 S4 或 S9 的用户视为新用户
     */
    public boolean isNewUser() {
        // Reads through the shared instance, not this one; "S4" gives 4 and false, "S2" gives 2
        // and true, and nothing saved gives -1 and true.
        int level = getInstance().getLevelInt();
        boolean hasLevel = level != UserConfigResponse.LEVEL_4 && level != UserConfigResponse.LEVEL_9;
        return hasLevel;
    }
}
