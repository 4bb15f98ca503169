/*
 * Maps a permission id to the Android permissions it needs and a localized display name, checks
 * them with hasPermissions and, when one is missing, shows a dialog whose confirm button opens
 * this app's page in system settings. showPermissionGuide returns true only when that dialog was
 * shown. hasPermissions also works on its own, with a notification-enabled check when the id is
 * NOTIFICATION and no array is given.
 */
package d.c.b.a.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.wireless.lst.segments.R;
import com.taobao.tao.log.TLog;

import java.text.MessageFormat;

public class PermissionGuideUtil {

    public static boolean showPermissionGuide(String permId, final Activity activity) {
        if (TextUtils.isEmpty(permId) || activity == null) {
            return false;
        }

        // Ids the switch does not set keep these values, and an empty permName stops the method
        // below before any check or dialog.
        String[] permissions = null;
        String permName = "";

        switch (permId) {
            case "CAMERA":
                permissions = new String[]{
                        Manifest.permission.CAMERA
                };
                permName = activity.getString(R.string.triver_camera);
                break;
            case "ADDRESSBOOK":
                permissions = new String[]{
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS
                };
                permName = activity.getString(R.string.triver_addressbook);
                break;
            case "PHOTO":
                permissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                permName = activity.getString(R.string.triver_photo);
                break;
            case "LBS":
            case "LBSSERVICE":
                permissions = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                };
                permName = activity.getString(R.string.triver_location);
                break;
            case "MICROPHONE":
                permName = activity.getString(R.string.triver_microphone);
                permissions = new String[]{
                        Manifest.permission.RECORD_AUDIO
                };
                break;
            // permissions stays null here, which sends hasPermissions to its notification-enabled
            // check instead of per-permission checks.
            case "NOTIFICATION":
                permName = activity.getString(R.string.triver_notification);
                break;
            // Only permissions are set, so permName stays empty and the method returns false
            // without checking them.
            case "SHORTCUT":
                permissions = new String[]{
                        "com.android.launcher.permission.INSTALL_SHORTCUT",
                        "com.android.launcher.permission.UNINSTALL_SHORTCUT"
                };
                break;
            case "BACKGROUNDER":
                break;
            case "SELFSTARTING":
                break;

            default:
                break;
        }

        // For example, CAMERA with the camera permission already granted returns false here, while
        // CAMERA without it goes on to the dialog.
        if (!TextUtils.isEmpty(permName) && activity != null) {
            if (hasPermissions(activity, permissions, permId)) {
                return false;
            }
        } else {
            return false;
        }

        // permName fills MessageFormat argument 0 of the message string; the cancel listener can
        // stay empty because AlertDialog buttons dismiss the dialog by themselves.
        Dialog dialog = new AlertDialog.Builder(activity)
                .setMessage(MessageFormat.format(activity.getString(R.string.triver_open_one_permission),
                        permName))
                .setPositiveButton(activity.getString(R.string.triver_open_permission_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A package: URI built from the running package name opens this app's
                        // details page, where the user grants permissions by hand; if starting it
                        // throws, the error is logged and nothing else happens.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            TLog.logw("PermissionGuideUtil", "startPermissionGuide",
                                    Log.getStackTraceString(e));
                        }
                    }
                }).setNegativeButton(activity.getString(R.string.triver_core_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        dialog.show();

        return true;
    }

    /**
     * Every listed permission must be granted, and the first missing one returns false. A null
     * array with an id other than NOTIFICATION returns true, and an exception during the checks is
     * logged and also ends in true.
     */
    public static boolean hasPermissions(Activity activity, String[] permissions, String permId) {
        try {
            if (TextUtils.equals(permId, "NOTIFICATION") && permissions == null) {
                return NotificationManagerCompat.from(activity).areNotificationsEnabled();
            } else {
                if (permissions != null) {
                    for (String permission : permissions) {
                        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            TLog.loge("PermissionGuideUtil", "AuthGuideExtension", "hasSystemPermission error", e);
        }
        return true;
    }

}
