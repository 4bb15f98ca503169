/*
 * Checks a runtime permission, counting devices before API 23 as granted and choosing the check by
 * the app's target SDK.
 */
package app.bridge

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.PermissionChecker

object PermissionUtils {

    @JvmStatic
    fun isPermissionGranted(permission: String, context: Context): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || if (context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M) {
            // This return leaves the function at once. Targets below 23 go through
            // PermissionChecker instead.
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
        } else {
            PermissionChecker.checkSelfPermission(context, permission) ==
                    PermissionChecker.PERMISSION_GRANTED
        }
    }

}
