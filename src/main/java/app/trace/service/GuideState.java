package app.trace.service;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The installed app's version, as guides and reports show it.
 */
public class GuideState {

    /** The app's version name, or null when the package manager does not know it. */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
