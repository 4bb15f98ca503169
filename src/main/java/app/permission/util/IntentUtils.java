/*
 * Reports whether any activity matches an intent under MATCH_DEFAULT_ONLY, using AppInfo2's
 * context. With no context or a null intent, the answer is false.
 */
package app.permission.util;

import android.content.Intent;
import android.content.pm.PackageManager;

import app.permission.core.info.AppInfo2;

/**
 * intent utils
 */

public class IntentUtils {

    public static boolean canResolve(Intent intent) {
        return AppInfo2.getContext() != null && intent != null && AppInfo2.getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }
}
