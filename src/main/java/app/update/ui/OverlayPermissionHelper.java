/*
 * Checks whether the app may draw over other apps and sends the user to the system setting when it
 * may not. canDrawOverlays picks a check by API level, and requestOverlayPermission opens the
 * matching settings screen. showOverlayPermissionTip joins the two on Android 10 and later and
 * adds a long toast telling the user what to allow.
 */
package app.update.ui;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OverlayPermissionHelper {

    /**
     * Check whether the app may draw overlays
     */
    public static boolean canDrawOverlays(Context context) {
        // Before KitKat there is no app-op check here, so the permission counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // On KitKat through Lollipop, AppOpsManager.checkOp is reached by reflection. A lookup
            // or invocation failure, or a service name that is not a String, yields false.
            try{
                Class clazz = Class.forName("android.content.Context");
                Field field = clazz.getDeclaredField("APP_OPS_SERVICE");
                field.setAccessible(true);
                // The field is static, so the object passed to get is ignored.
                Object obj = field.get(clazz);
                if(!(obj instanceof String)) {
                    return false;
                }
                String str = (String) obj;
                obj = clazz.getMethod("getSystemService", String.class).invoke(context, str);
                clazz = Class.forName("android.app.AppOpsManager");
                field = clazz.getDeclaredField("MODE_ALLOWED");
                field.setAccessible(true);
                Method method = clazz.getMethod("checkOp", int.class, int.class, String.class);
                // 24 is the app op for system alert windows
                int result = (Integer)method.invoke(obj, 24, Binder.getCallingUid(), context.getPackageName());
                // Granted only when the returned op mode equals AppOpsManager.MODE_ALLOWED, also
                // read by reflection.
                return(result == field.getInt(clazz));
            }catch (Exception e){
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Oreo and later, Settings.canDrawOverlays must be true and the app-op mode must be
            // MODE_ALLOWED or MODE_IGNORED.
            int result = 0;
            AppOpsManager appOpsMgr =(AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if(null == appOpsMgr)
                return false;
            // checkOpNoThrow reports a denied check as a mode value instead of throwing a
            // SecurityException.
            result = appOpsMgr.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(), context.getPackageName());
            return Settings.canDrawOverlays(context) && (result == AppOpsManager.MODE_ALLOWED || result == AppOpsManager.MODE_IGNORED);

        } else {
            return (Settings.canDrawOverlays(context));
        }
    }


    /**
     * Opens the overlay permission settings
     */
    public static void requestOverlayPermission(Context context) {
        // On Oreo and later the intent carries no package URI, so the general overlay settings
        // screen opens. On Marshmallow through Nougat the package: URI targets this app's own
        // entry. Below Marshmallow nothing is opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            context.startActivity(intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        }
    }

    /**
     * On Android 10 and above, request the overlay permission and show a toast tip when it is missing
     */
    public static void showOverlayPermissionTip(Context context) {
        // Acts only on Android 10 and later; earlier versions get no prompt even when
        // canDrawOverlays is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean canOverlay = OverlayPermissionHelper.canDrawOverlays(context);
            if (!canOverlay) {
                OverlayPermissionHelper.requestOverlayPermission(context);
                Toast.makeText(context, "请点击允许当前应用，显示在其他应用上层！", Toast.LENGTH_LONG).show();
            }
        }
    }
}
