/*
 * Static checks of device state for notifications, location, Wi-Fi and permissions.
 * isNotificationEnabled picks an API-specific notification check by SDK level. Most methods turn a
 * thrown error into a fixed default value instead of letting it propagate, though the default
 * differs by method.
 */
package d.c.b.a.permission.sysinfo;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.taobao.tao.log.TLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SystemUtils {
    /**
     * Api level 19
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static  boolean isNotificationEnabledKitkat(Context context){
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkgName = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            // The int-based checkOpNoThrow and the OP_POST_NOTIFICATION constant are reached by
            // reflection; because the field is static, the argument passed to get is ignored.
            Class appOpsClazz = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClazz.getMethod("checkOpNoThrow", new Class[]{int.class, int.class, String.class});
            checkOpNoThrowMethod.setAccessible(true);
            Field field = appOpsClazz.getDeclaredField("OP_POST_NOTIFICATION");
            field.setAccessible(true);
            int value = (Integer) field.get(Integer.class);
            int result = (Integer) checkOpNoThrowMethod.invoke(manager, new Object[]{Integer.valueOf(value), Integer.valueOf(uid), pkgName});
            // Only MODE_ALLOWED counts as enabled; MODE_IGNORED and any other mode code, which is
            // logged, give false, as does any reflection failure.
            if (result == AppOpsManager.MODE_ALLOWED) {
                return true;
            } else if (AppOpsManager.MODE_IGNORED == result) {
                return false;
            }
            TLog.logd("CommonAbility#" + "SystemUtils", "getNotificationsEnabledCompatKitkat, result code is " + result);
            return false;
        } catch (Throwable e) {
            TLog.loge("CommonAbility#" + "SystemUtils", "getNotificationsEnabledCompatKitkat", e);
            return false;
        }
    }

    /**
     * level 24
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static boolean isNotificationEnabledApi24(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return notificationManager.areNotificationsEnabled();
        } catch (Throwable e) {
            TLog.loge("CommonAbility#" + "SystemUtils", "getNotificationsStateCompatApi24", e);
            return false;
        }
    }

    /**
     * 判断是否开启位置信息
     *
     * @return true 表示开启
     */
    public static boolean isLocationEnabled(Context context) {
        // From API 24 the LOCATION_MODE secure setting decides, with a missing value read as off;
        // below that level, or if reading throws, location is reported as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //ANDROID 7.0以上
            //ANDROID 7.0以上获取方式
            try {
                int locationMode = 0;
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, 0);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Throwable throwable) {
                TLog.logd("CommonAbility#" + "SystemUtils", "isGpsSwitchOPen, error,msg=" + throwable);
                return true;
            }
        } else {
            return true;
        }
    }

    public static boolean isNotificationEnabled(Context context) {
        if (context == null) {
            return false;
        }

        // API 24 and up ask NotificationManager directly, API 19 to 23 go through the app-ops
        // check, and older devices always get false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return isNotificationEnabledApi24(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return isNotificationEnabledKitkat(context);
        }
        return false;
    }

    public static boolean isWifiEnabled(Context context) {
        // Reads the Wi-Fi service from the application context; a missing service reports Wi-Fi as
        // off.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return false;
        }
        return wifiManager.isWifiEnabled();
    }

    public static boolean hasPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }
        boolean hasPermission = false;
        try {
            // From API 23 this checks the runtime grant; below that,
            // PackageManager.checkPermission reports whether the package holds the permission from
            // install. A thrown error leaves the result at false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                hasPermission = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                hasPermission = context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Throwable ex) {
            // The Android system might reject this operation
            TLog.loge("CommonAbility#" + "SystemUtils", "hasPermission", "os rejected this operation");
        }

        return hasPermission;
    }
}
