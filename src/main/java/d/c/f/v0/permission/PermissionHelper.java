/*
 * Requests runtime permissions through PermissionUtil and reports the result to a
 * PermissionCallback. The two shorter entry points look up the rationale, title and explanation
 * texts in PermissionTexts by tag, with overrides from args, and both lead to
 * requestPermissionsWithRationale. On denial the callback runs first. Then a two-button dialog
 * offers to open the app's system settings page and reports the user's choice to an optional
 * RationaleListener.
 */
package d.c.f.v0.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;

import com.alibaba.fastjson.JSONObject;
import com.taobao.runtimepermission.PermissionUtil;

import app.holder.AppHolder;
import app.ui.dialog.CommonDialog;

/**
 * 权限申请
 */
public class PermissionHelper {

    /**
     * 跳转到系统授权界面
     */
    public static void openPermissionSettings(Context context) {
        startAppDetailsSettings(context);
    }

    public static void startAppDetailsSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // A package URI with this app's package name makes the settings screen open on this app's
        // own details page.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    public static void requestPermissions(final Context context, String[] permissions, String permissionsTag, JSONObject args,
                                          final PermissionCallback callback) {
        // Passes a null listener, so the denial dialog still appears but its buttons report
        // nothing back.
        requestPermissionsWithListener(context, permissions, permissionsTag, args, callback, null);
    }

    /**
     * 请求权限
     */
    public static void requestPermissionsWithListener(final Context context, String[] permissions, String permissionsTag, JSONObject args,
                                                      final PermissionCallback callback, final RationaleListener listener) {
        String description = PermissionTexts.getDescription(args, permissionsTag);
        String title = PermissionTexts.getTitle(args, permissionsTag);
        String explanation = PermissionTexts.getExplanation(args, permissionsTag);
        requestPermissionsWithRationale(context, permissions, description, title, explanation, callback, listener);
    }

    /**
     * 请求权限
     */
    public static void requestPermissionsWithRationale(final Context context, String[] permissions, String description, final String title, final String explanation,
                                                       final PermissionCallback callback, final RationaleListener listener) {
        // With a null context nothing is requested and neither callback method runs.
        if (context == null) {
            return;
        }
        final Context permissionContext = context;
        // The permission task is built on the application context. The denial dialog and the jump
        // to settings use the caller's context instead.
        Context application = AppHolder.getApplication();

        // The description is the rationale text shown to the user, and execute at the end of the
        // chain starts the request.
        PermissionUtil.buildPermissionTask(application, permissions)
                .setRationalStr(description)//提示用户的说明信息
                .setShowRational(true)//有提示信息，所以为true
                .setBizName("defaultBiz")//设置业务名称
                .setTaskOnPermissionGranted(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onGranted();
                        }
                    }
                })//申请权限成功之后的操作
                .setTaskOnPermissionDenied(new Runnable() {
                    @Override
                    public void run() {
                        // onDenied runs before the dialog is built. The dialog is shown on every
                        // denial, whether or not a callback was given.
                        if (callback != null) {
                            callback.onDenied();
                        }

                        CommonDialog.Builder setPwdDialog = new CommonDialog.Builder(context);
                        // Back-press cancelling and outside-touch dismissal are turned off, which
                        // leaves the two buttons as the way to close the dialog.
                        setPwdDialog.setCancelable(false);
                        setPwdDialog.setDismissOnOutside(false);
                        setPwdDialog.setTitle(title, Gravity.CENTER);
                        setPwdDialog.setContent(explanation, Gravity.LEFT);
                        // The first button (cancel) only dismisses the dialog and reports
                        // onCancel.
                        setPwdDialog.setButton1("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (listener != null) {
                                    listener.onCancel();
                                }
                            }
                        });

                        setPwdDialog.setButton2("去开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The second button (go enable) dismisses the dialog, opens the
                                // app's settings page, then reports onConfirm.
                                PermissionHelper.openPermissionSettings(permissionContext);
                                if (listener != null) {
                                    listener.onConfirm();
                                }
                            }
                        });

                        Dialog dialog = setPwdDialog.create();
                        dialog.show();
                    }
                })//申请权限失败之后的操作
                .execute();
    }

}
