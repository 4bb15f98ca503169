/*
 * Picks a cache directory for the app. It uses the external app cache when external storage is
 * mounted and writable, and otherwise the internal cache dir. getCacheDirectory(context,
 * preferExternal) makes the choice; the other methods are the checks it combines.
 */
package com.taobao.android.pissarro.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public final class StorageUtils {
    public static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

    public static File getCacheDirectory(Context context) {
        return getCacheDirectory(context, true);
    }

    public static File getExternalCacheDir(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return context.getExternalCacheDir();
        } else {
            File dataDir = new File(context.getExternalFilesDir(null) + context.getPackageName() + "/cache");
            if (!dataDir.exists()) {
                dataDir.mkdirs();
            }
            return dataDir;
        }
    }

    public static boolean hasExternalStoragePermission(Context context) {
        // From KitKat on, app-specific external directories need no permission, so the permission
        // check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return true;
        }
        return hasExternalWritePermission(context);
    }

    public static boolean hasExternalWritePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isExternalStorageMounted() {
        // Compares against the literal state string that Environment.MEDIA_MOUNTED holds. A
        // NullPointerException from the lookup leaves the empty string, which counts as not
        // mounted.
        String str = "";
        try {
            str = Environment.getExternalStorageState();
        } catch (NullPointerException ignored) {
        }
        return "mounted".equals(str);
    }

    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File appCacheDir = null;
        if (preferExternal && isExternalStorageMounted() && hasExternalStoragePermission(context)) {
            appCacheDir = getExternalCacheDir(context);
        }
        // The external lookup can still yield null when the storage is unavailable, so the
        // internal cache is also the fallback in that case.
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        return appCacheDir;
    }
}
