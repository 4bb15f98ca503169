/*
 * WindVane JS-bridge plugin for starting an RTC video call from a web page. Only the "init" action
 * is handled: it asks for microphone, camera and phone-state permissions. If all are granted, it
 * hands the callback and context to RtcCallManager to start the call. If any is denied, it shows a
 * dialog, built once and then reused, whose second button opens this app's settings page, and it
 * reports an error to the callback. onDestroy releases the call manager.
 */
package com.alibaba.wireless.lst.rtc;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.runtimepermission.PermissionProposer;

import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import lst.rtc.call.RtcCallManager;
import app.ui.dialog.CommonDialog;
import app.util3.AppContext;
import app.tracking2.PageTracker;

public class LstRtcLiveWvPlugin extends BaseWvPlugin {
    public static final String TAG = "";
    public Context mContext;
    public CommonDialog mLstAlertDialog;

    @Override
    public boolean execute(String action, String params, final WVCallBackContext callback) {
        // Becomes true only when the action is "init" and no exception is thrown. The permission
        // request is asynchronous, so true means the request was issued, not granted.
        boolean hasSuccess = false;
        try {
            mContext = getContext(callback);

            if ("init".equals(action)) {
                requestPermissions(callback);
                hasSuccess = true;
            }

        } catch (Throwable e) {
            //错误异常捕获
            PageTracker.HitBuilder hit = PageTracker.newCustomHit("");
            hit.putProperty("exception", action);
            hit.send2();
        }

        // Unknown actions and failures both get callback.error() and a false return.
        if (!hasSuccess) {
            callback.error();
        }

        return hasSuccess;
    }

    private void requestPermissions(final WVCallBackContext callback) {
        //获取点取中摄像头、麦克风、设备信息权限
        PermissionProposer.buildPermissionTask(mContext, new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE
        })
                .setTaskOnPermissionGranted(new Runnable() {
                    @Override
                    public void run() {
                        RtcCallManager.getInstance().start(callback, mContext);
                    }
                }).setTaskOnPermissionDenied(
                new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is built once, using the mContext of that first denial, and
                        // is shown again on later denials.
                        if (mLstAlertDialog == null) {
                            CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
                            builder.setContent("我们正在开启视频协助功能，需要在示例APP上启用音频和视频权限，点击确认会进入权限设置页面。");
                            builder.setCancelable(true);

                            builder.setButton1("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.dismiss();
                                }
                            });
                            builder.setButton2("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // Opens this app's settings page without dismissing the dialog
                                    // first.
                                    gotoSelfSetting();
                                }
                            });
                            mLstAlertDialog = builder.create();
                        }
                        mLstAlertDialog.show();

                        // A denial still reports an error to the page, even after execute returned
                        // true.
                        callback.error();
                    }
                })
                .execute();
    }

    @Override
    public void onDestroy() {
        RtcCallManager.getInstance().release();
    }

    public static void gotoSelfSetting() {
        // Uses the application context, so FLAG_ACTIVITY_NEW_TASK is needed to start an Activity
        // from outside an Activity. The method is static, so it needs no plugin instance.
        Context context = AppContext.getApplication();
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(localIntent);
    }
}
