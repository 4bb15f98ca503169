/*
 * Answers questions about the running app, such as its label, package name, uid, version name and
 * code, and icon, using the static context that PermissionManager2.init sets. While that context
 * is unset, every getter returns null, or -1 for numbers. PackageInfo is fetched from the package
 * manager on first use and cached in a static field, so later calls reuse it.
 */
package app.permission.core.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * app info
 */

public class AppInfo2 {

    public static Context context;
    public static PackageInfo packageInfo;

    public static Context getContext() {
        return context;
    }

    public static String getAppLabel() {
        if (context == null || getPackageInfo2() == null) {
            return null;
        }
        return getPackageInfo2().applicationInfo.loadLabel(context.getPackageManager()).toString();
    }

    public static String getUidPackageName() {
        if (context == null || getUid() == -1) {
            return null;
        }
        return context.getPackageManager().getNameForUid(getUid());
    }

    public static String getPackageName() {
        if (context != null) {
            return context.getPackageName();
        }
        return null;
    }

    public static String getVersionName() {
        if (getPackageInfo2() != null) {
            return getPackageInfo2().versionName;
        }
        return null;
    }

    public static PackageInfo getPackageInfo2() {
        if (packageInfo != null) {
            return packageInfo;
        }
        if (context == null) {
            return null;
        }
        try {
            // A failed lookup leaves the cache null, so the next call asks the package manager
            // again instead of remembering the failure.
            AppInfo2.packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    public static String getAppIconName() {
        if (context == null || getPackageInfo2() == null) {
            return null;
        }
        // The result is the loaded Drawable's toString text, not a resource name.
        return getPackageInfo2().applicationInfo.loadIcon(context.getPackageManager()).toString();
    }

    public static int getUid() {
        if (context != null) {
            return context.getApplicationInfo().uid;
        }
        // -1 means there is no context; getUidPackageName checks for it before querying the
        // package manager.
        return -1;
    }

    public static long getVersionCode() {
        if (getPackageInfo2() != null) {
            return getPackageInfo2().versionCode;
        }
        return -1;
    }
}
