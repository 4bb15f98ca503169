/*
 * Reads and writes long and string values in one private SharedPreferences file named by
 * TEMPLATE_SETTINGS, which all four methods share. Each call opens the file again, so the class
 * holds no state of its own. Any Throwable is sent to StatisticCollector and swallowed, and the
 * getters then return the caller's default.
 */
package com.alipay.android.app.cctemplate.storage;

import android.content.Context;

import com.alipay.android.app.safepaylogv2.api.StatisticCollector;

/**
 * 模板相关设置 SP 文件读写
 *
 */

public class TemplateSetting {

    public static final String TEMPLATE_SETTINGS = "cashier_template_settings";
    public static final String KEY_LAST_DOWNLOADED_DYN_RES_HASH = "last_downloaded_dyn_res_hash";// 最近一次下载的动态资源hash key
    public static final String KEY_LAST_CANDIDATE_TIME = "last_candidate_time";// 上次候选时间
    public static final String KEY_LAST_DYN_RES_CDN_IS_DEGRADED = "last_dyn_res_cdn_is_degraded";// 上次动态资源CDN是否降级
    public static final String KEY_LOCAL_DYN_RES_HASH = "local_dyn_res_hash";

    /**
     * TemplateStorage.getTemplate writes -1 here when the tpl CDN is degraded and 1 when it is
     * not. It reads 0 when nothing has been written yet.
     */
    public static final String KEY_LAST_TPL_CDN_IS_DEGRADED = "last_tpl_cdn_is_degraded";// 上次模板CDN是否降级

    /**
     * The Long default is unboxed for SharedPreferences.getLong, so a null default throws inside
     * the try and null is returned. A value stored under the key with another type also throws,
     * and the default is returned.
     */
    public static Long getLong(Context ctx, String key, Long defaultValue) {
        try {
            return ctx.getSharedPreferences(TEMPLATE_SETTINGS,
                    Context.MODE_PRIVATE).getLong(key, defaultValue);
        } catch (Throwable t) {
            StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT,
                    "tpl", "TplSettingGetLongEx", t);
        }
        return defaultValue;
    }

    public static String getString(Context ctx, String key, String defaultValue) {
        try {
            return ctx.getSharedPreferences(TEMPLATE_SETTINGS,
                    Context.MODE_PRIVATE).getString(key, defaultValue);
        } catch (Throwable t) {
            StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT,
                    "tpl", "TplSettingGetStringEx", t);
        }
        return defaultValue;
    }

    /**
     * commit writes to disk before it returns, and its boolean result is ignored. A null value
     * fails when it is unboxed, so nothing is written and the error is only reported.
     */
    public static void putLong(Context ctx, String key, Long value) {
        try {
            ctx.getSharedPreferences(TEMPLATE_SETTINGS, Context.MODE_PRIVATE).edit().
                    putLong(key, value).commit();
        } catch (Throwable t) {
            StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT,
                    "tpl", "TplSettingPutLongEx", t);
        }
    }

    /**
     * The write is synchronous through commit, and a failure is only reported, never thrown.
     */
    public static void putString(Context ctx, String key, String value) {
        try {
            ctx.getSharedPreferences(TEMPLATE_SETTINGS, Context.MODE_PRIVATE).edit().
                    putString(key, value).commit();
        } catch (Throwable t) {
            StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT,
                    "tpl", "TplSettingPutStringEx", t);
        }
    }

}
