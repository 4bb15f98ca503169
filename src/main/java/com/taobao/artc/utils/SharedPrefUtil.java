/*
 * Reads and writes single int or string values in named SharedPreferences files opened in private
 * mode, and checks whether such a file exists on disk. Each reader and writer catches any
 * exception and prints its stack trace: getters then return the caller's default, and setters do
 * nothing. Writes use apply, which updates the values in memory at once and queues the disk write
 * in the background.
 */
package com.taobao.artc.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class SharedPrefUtil {
    public static final String FILE_SHENC = "artc_shenc";
    public static final String FILE_STATIC_CONFIG = "artc_static_config";

    public static final int DEFAULT_VALUE_360_ENC = -1;

    /**
     * If getSharedPreferences or getInt throws, for example when a key holds a value of another
     * type, the method still returns def.
     */
    public static int getInt(Context context, String file, String key, int def) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
            return sharedPreferences.getInt(key, def);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return def;
    }

    public static void putInt(Context context, String file, String key, int value) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(key, value);
            // apply gives no result, so a failed disk write goes unreported here.
            editor.apply();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public static String getString(Context context, String file, String key, String def) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
            return sharedPreferences.getString(key, def);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return def;
    }

    public static void putString(Context context, String file, String key, String value) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Commits a fresh editor that carries no changes of its own, blocking until that commit
     * finishes; the boolean result is discarded.
     */
    public static void commit(Context context, String file) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.commit();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public static boolean fileExist(Context context, String file) {
        Context appCtx = context.getApplicationContext();
        String dataDir = appCtx.getApplicationInfo().dataDir;
        File f = new File(dataDir + File.separator + "shared_prefs" + File.separator + file + ".xml");
        return f.exists();
    }

}
