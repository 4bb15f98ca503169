/*
 * Runs the camera action. Once storage and camera permissions are granted, it starts the system
 * image-capture activity, which writes to a new picture file. When that activity returns, the file
 * is scanned into the media store and polled for its details, which are sent to the page under
 * "photo". The callback, file and URI live in fields shared between execute, onActivityResult and
 * the background poll, so only one capture is tracked at a time and each execute replaces the
 * callback. subscription holds the running poll so that a new poll or onDestroy can cancel it.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.taobao.windvane.file.WVFileUtils;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.runtimepermission.PermissionProposer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.bridge.MediaUtils;
import app.bridge.BridgeReply;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 拍照
 */

public class CameraPlugin extends BaseWvPlugin {

    public static final String METHOD_TAKE_PHOTO = "camera";

    public WVCallBackContext callBackContext;

    public Uri mImageUri;

    public File mImageFile;

    public Subscription subscription;
    
    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        // Stored so that the permission tasks and onActivityResult, which receive no callback of
        // their own, can answer the page.
        callBackContext = callbackContext;

        // Without a host Activity the action is not handled and false is returned.
        Activity activity = getHost(callbackContext);
        if (METHOD_TAKE_PHOTO.equals(action) && activity != null) {
            takePhoto(activity);
            return true;
        }
        return false;
    }

    private void takePhoto(Activity activity) {
        if (!(activity instanceof Activity)) {
            callBackContext.error("no window to take photo");
            return;
        }

        final Activity hostActivity = activity;

        // All three permissions are requested together; a denial answers NO_PERMISSION.
        PermissionProposer.buildPermissionTask(activity, new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                }).setTaskOnPermissionGranted(new Runnable() {
            @Override
            public void run() {
                doTakePhoto(hostActivity);
            }
        }).setTaskOnPermissionDenied(new Runnable() {
            @Override
            public void run() {
                BridgeReply.replyError(callBackContext, "NO_PERMISSION");
            }
        }).execute();
    }

    private void doTakePhoto(Activity activity) {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // The output file is created before launching so the capture has a destination; if it
            // cannot be created, the page gets a plain error.
            mImageFile = MediaUtils.createPictureFile();
        } catch (IOException e) {
            callBackContext.error();
            return;
        }

        mImageUri = WVFileUtils.getFileUri(activity, mImageFile);
        // Passed as EXTRA_OUTPUT so that the captured image is written to mImageFile instead of
        // being returned in the result intent.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        try {
            // 8001 is the request code onActivityResult matches; results with other codes are
            // ignored.
            activity.startActivityForResult(captureIntent, 8001);
        } catch (ActivityNotFoundException e) {
            // Thrown when no installed app handles ACTION_IMAGE_CAPTURE.
            BridgeReply.replyError(callBackContext, "NO_CAMERA");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 8001) {
            // Any result other than RESULT_OK, including the user backing out, answers
            // USER_CANCEL.
            if (resultCode != Activity.RESULT_OK) {
                BridgeReply.replyError(callBackContext, "USER_CANCEL");
                return;
            }

            final Context ctx = getContext(callBackContext);
            if (ctx == null) {
                callBackContext.error();
            } else {
                // The file is scanned into the media store first; loadPhotoInfo then retries the
                // query until it returns info.
                MediaUtils.scanMediaFile(ctx, mImageFile.getPath());
                loadPhotoInfo(ctx);
            }
        }
    }

    private void loadPhotoInfo(final Context context) {
        // Only one poll runs at a time; an earlier one is cancelled before a new one starts.
        if (subscription != null) {
            subscription.unsubscribe();
        }

        subscription = Observable.fromCallable(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                // Up to 15 attempts, each after a 200 ms sleep, so the query is retried for about
                // 3 seconds before giving up with null.
                int retry = 15;
                while (retry-- > 0) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag and stops polling; the null result becomes a
                        // plain error.
                        Thread.currentThread().interrupt();
                        return null;
                    }

                    JSONObject info = MediaUtils.queryImageInfo(context, mImageFile.getAbsolutePath());
                    if (info != null) {
                        return info;
                    }
                }
                return null;
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject jsonObject) {
                        // null, from exhausted retries or an interrupt, reaches here and is
                        // answered with a plain error.
                        if (jsonObject != null) {
                            JSONObject info = new JSONObject();
                            info.put("photo", jsonObject);
                            BridgeReply.replySuccessJson(callBackContext, info);
                        } else {
                            callBackContext.error();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callBackContext.error();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels a poll that is still running so that it does not reply after the plugin is
        // destroyed.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
