package lib.common.framework.biz.setup;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Stand-in for the version helper of the maker's common framework library (lib.common.framework,
 * not served): the product version is the installed package's versionName, "" when it cannot be read.
 */
public class VersionUtil {

    public static String getProductVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            return "";
        }
    }
}
