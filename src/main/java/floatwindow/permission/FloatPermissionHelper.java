/*
 * Checks and requests the overlay (floating window) permission and, optionally, usage-stats
 * access, always reading state through the context from AppContextHolder. The request launches a
 * shadow activity tagged with the permission name, while the checks read the live system state.
 * Both checks report the permission as granted on API levels that predate it.
 */
package floatwindow.permission;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.alibaba.wireless.wangwang.permission.FloatPermissionShadowActivity;

import app.common.foundation.ui.AppContextHolder;

public class FloatPermissionHelper {

    /**
     * 请求权限 仅限 Activity
     */
    public static boolean requestFloatPermission(Activity application) {
        // The Activity parameter only supplies the package for the explicit intent; the launch
        // itself goes through the application context.
        Intent intent = new Intent(application, FloatPermissionShadowActivity.class);
        intent.putExtra("permission", "floatview");
        // Starting an activity from an application context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Context context = AppContextHolder.getContext();
        context = context.getApplicationContext();
        context.startActivity(intent);

        // Always returns false because the request's outcome is not known at launch; callers must
        // re-check with canDrawOverlays.
        return false;
    }

    public static boolean canDrawOverlays() {
        // Below API 23 the overlay permission is granted at install time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(AppContextHolder.getContext());
    }

    public static boolean hasFloatPermission(boolean shouldOnlyBasicPermission) {
        if (shouldOnlyBasicPermission) {
            return canDrawOverlays();
        } else {
            return canDrawOverlays()
                    && hasUsageStatsAccess()
                    ;
        }
    }


    public static boolean hasUsageStatsAccess() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }

        AppOpsManager aom = (AppOpsManager) AppContextHolder.getContext().getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing, and only MODE_ALLOWED counts, so
        // MODE_DEFAULT reads as denied.
        int appOpRet = aom.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), AppContextHolder.getContext().getPackageName());
        return appOpRet == AppOpsManager.MODE_ALLOWED;
    }
}
