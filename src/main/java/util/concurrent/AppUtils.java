package util.concurrent;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

/**
 * Facts about the installed app read from the package manager and the app's resources.
 */
public class AppUtils {

    /**
     * The version name from the package info, or null when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The app's "build_id" string resource, or null when the app has none.
     */
    public static String getBuildId(Context context) {
        try {
            int id = context.getResources().getIdentifier("build_id", "string", context.getPackageName());
            return id > 0 ? context.getResources().getString(id) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isDebuggable(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
