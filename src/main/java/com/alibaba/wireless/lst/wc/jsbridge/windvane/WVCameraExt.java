/*
 * Extends the WindVane camera plugin so that multi-image selection and upload run through the
 * app's own picker and a serial upload queue. execute catches WindVane's refusal of multiple
 * selection and opens MediaPicker2 with request code 8013. onActivityResult turns that result into
 * a "fileList" extra under code 4003 for the camera plugin. MyWVCamera.upload then feeds doUpload,
 * which queues the params. A repeating UploadObservable takes one item per round on the io
 * scheduler, and UploadCallback ends each round. The queue, the subscription and the service are
 * shared through public fields and guarded by this plugin's monitor. MyWVCamera also gates camera
 * and album access behind runtime permissions.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.jsbridge.api.WVUploadService;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.navigation.actionbar.MediaPicker2;
import jsbridge.plugin.CallbackContextDelegate;
import app.bridge.JsonUtils2;
import app.bridge.ReflectUtils;
import app.bridge.TrackUtils;
import d.c.f.v0.permission.PermissionHelper;
import d.c.f.v0.permission.PermissionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WVCameraExt extends BaseWvPlugin<WVCamera>{

    /**
     * UploadObservable.emitEvent completes a round on the success and fail events; this prepare
     * event, like any other, only produces onNext.
     */
    public static final String EVENT_UPLOAD_PREPARE = "WVPhoto.Event.prepareUploadPhotoSuccess";
    public static final String EVENT_UPLOAD_SUCCESS = "WVPhoto.Event.uploadPhotoSuccess";
    public static final String EVENT_UPLOAD_FAIL = "WVPhoto.Event.uploadPhotoFailed";

    public class MyWVCamera extends WVCamera {
        /**
         * The initializer runs after WVCamera's constructor, so this holds the listener WVCamera
         * had set before takePhoto swaps in its own; the replacement delegates here for other tags
         * and after a grant.
         */
        public View.OnClickListener originPopupClickListener = popupClickListener;

        @Override
        public synchronized void takePhoto(final WVCallBackContext context, final String params) {
            try {
                JSONObject dataObject = JsonUtils2.parseObject(params);
                // Unparseable params give a null mode and permissionInfo, which falls through to
                // the popup branch.
                final String mode = dataObject == null ? null : dataObject.getString("mode");
                final JSONObject permissionInfo = dataObject == null ? null : dataObject.getJSONObject("permissionInfo");

                final Activity activity = WVCameraExt.this.getHost(context);

                if ("camera".equals(mode)) {
                    takePhoto(activity, context, params, new String[] {"android.permission.CAMERA"}, "camera", permissionInfo);
                } else if ("photo".equals(mode)) {
                    takePhoto(activity, context, params, new String[] {"android.permission.READ_EXTERNAL_STORAGE"}, "storage", permissionInfo);
                } else {
                    // Any other mode, including a missing one, installs this listener before
                    // WVCamera.takePhoto runs; views tagged with either string first request
                    // CAMERA or READ_EXTERNAL_STORAGE.
                    popupClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ("拍照".equals(v.getTag())) {
                                popupClick(activity, v, new String[] {"android.permission.CAMERA"}, "camera", permissionInfo);
                            } else if ("从相册选择".equals(v.getTag())) {
                                popupClick(activity, v, new String[] {"android.permission.READ_EXTERNAL_STORAGE"}, "storage", permissionInfo);
                            } else {
                                originPopupClickListener.onClick(v);
                            }
                        }
                    };
                    super.takePhoto(context, params);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void takePhoto(final Activity activity, final WVCallBackContext context, final String params, String[] permissions, String authType, JSONObject permissionInfo) {
            // WVCamera.takePhoto is reached only from onGranted.
            PermissionHelper.requestPermissions(activity, permissions, authType, permissionInfo, new PermissionCallback() {
                @Override
                public void onGranted() {
                    MyWVCamera.super.takePhoto(context, params);
                }

                @Override
                public void onDenied() {

                }
            });
        }

        private void popupClick(final Activity activity, final View v, String[] permissions, String authType, JSONObject permissionInfo) {
            PermissionHelper.requestPermissions(activity, permissions, authType, permissionInfo, new PermissionCallback() {
                @Override
                public void onGranted() {
                    originPopupClickListener.onClick(v);
                }

                @Override
                public void onDenied() {

                }
            });
        }

        @Override
        public void upload(WVCamera.UploadParams params) {
            // A null mCallback means startMultiImageSelect never ran on this plugin, and "0" marks
            // a single selection; both keep WindVane's own upload.
            if (WVCameraExt.this.mCallback == null || "0".equals(params.mutipleSelection)) {
                super.upload(params);
                return;
            }

            try {
                // WVCamera keeps its upload service in private fields, so they are read reflectively
                if (WVCameraExt.this.uploadService == null) {
                    WVCameraExt.this.uploadService = (WVUploadService) ReflectUtils.getFieldValue(this, "uploadService");
                }
                if (WVCameraExt.this.uploadService == null) {
                    // A missing class name makes forName throw, and an incompatible class leaves
                    // the service null, so the getCanonicalName call throws; in both cases the
                    // catch below records the error and falls back to super.upload.
                    Class<?> uploadServiceClass = Class.forName((String) ReflectUtils.getFieldValue(this, "uploadServiceClass"));
                    if (uploadServiceClass != null && WVUploadService.class.isAssignableFrom(uploadServiceClass)) {
                        WVCameraExt.this.uploadService = (WVUploadService) uploadServiceClass.newInstance();
                        WVCameraExt.this.uploadService.initialize(mContext, mWebView);
                    }
                    // Writing the instance back means WVCamera's private field and this plugin use
                    // the same service.
                    ReflectUtils.setFieldValue(this, "uploadService", WVCameraExt.this.uploadService);
                    Map<String,String> param = new HashMap<>();
                    param.put("uploadService", WVCameraExt.this.uploadService.getClass().getCanonicalName());
                    TrackUtils.sendEvent("wvcamera_ext_upload", param);
                }
                WVCameraExt.this.doUpload(params);
            } catch (Exception e) {
                e.printStackTrace();
                Map<String, String> track = new HashMap<>();
                track.put("error", e.getMessage());
                TrackUtils.sendEvent("wvcamera_ext_upload_error_retry", track);
                super.upload(params);
            }
        }
    }

    /**
     * Read by UploadObservable for every queued upload; initialized lazily by MyWVCamera.upload.
     */
    public WVUploadService uploadService;
    /**
     * Pending uploads in FIFO order; filled on the main thread and drained by UploadObservable,
     * both under this plugin's lock.
     */
    public List<WVCamera.UploadParams> uploadRequestList = new ArrayList<>();
    /**
     * Non-null while a drain runs; UploadObservable nulls it under the lock when the queue
     * empties.
     */
    public Subscription upLoadSub;
    /**
     * Set only by startMultiImageSelect; UploadObservable passes it to each UploadCallback, and
     * onActivityResult reports cancellation on it.
     */
    public WVCallBackContext mCallback;
    public WVCameraExt() {
        setProxy(new MyWVCamera());
    }

    /**
     * The synchronized modifier takes the same monitor UploadObservable locks. An item added while
     * a live drain exists is picked up by that drain's next round, so uploads run one at a time in
     * arrival order.
     */
    private synchronized void doUpload(WVCamera.UploadParams params) {
        uploadRequestList.add(params);

        if (upLoadSub != null && !upLoadSub.isUnsubscribed()) {
            return;
        }

        // repeat resubscribes after each completed round. Because this assignment happens while
        // the lock is held, the io thread's empty-queue check cannot null upLoadSub before it is
        // set.
        upLoadSub = Observable.create(new UploadObservable(this))
                .repeat()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // IllegalStateException is how UploadObservable signals an empty queue, so
                        // the normal end of a drain is not tracked.
                        if (e instanceof IllegalStateException) {
                            return;
                        }
                        e.printStackTrace();
                        Map<String, String> track = new HashMap<>();
                        track.put("error", e.getMessage());
                        TrackUtils.sendEvent("wvcamera_ext_upload_error", track);
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    private boolean startMultiImageSelect(String dataObject, WVCallBackContext wvCallBackContext) {
        // Without a handler the method returns false, so execute passes WindVane's original error
        // through.
        MediaPicker2 handler = getBaseHandler(wvCallBackContext);
        if (handler == null) {
            return false;
        }

        mCallback = wvCallBackContext;
        JSONObject jsonObject = JsonUtils2.parseObject(dataObject);
        // getIntValue returns 0 when maxSelect is absent; values below 1 are raised to 1.
        int max = jsonObject == null ? 1 : jsonObject.getIntValue("maxSelect");
        handler.pickImageWithLimit(getHost(wvCallBackContext), Math.max(max, 1), 8013);
        return true;
    }

    @Override
    public boolean execute(String action, final String dataObject, final WVCallBackContext wvCallBackContext) {
        // Only failures are intercepted; success and events pass straight through the delegate.
        return super.execute(action, dataObject, new CallbackContextDelegate(wvCallBackContext) {
            @Override
            public void error(WVResult wvResult) {
                // multiple selection is not supported by WindVane here, so fall back to the own picker
                if (wvResult != null && "mutipleSelection only support in taobao!".equals(wvResult.get("msg", null))) {
                    if (startMultiImageSelect(dataObject, wvCallBackContext)) {
                        return;
                    }
                }

                super.error(wvResult);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 8013) {
            // A picker closed without data reports CANCELED_BY_USER on the callback stored by
            // startMultiImageSelect.
            if (intent == null || intent.getExtras() == null) {
                WVResult result = new WVResult();
                result.addData("msg", "CANCELED_BY_USER");
                mCallback.error(result);
                return;
            }

            String imgPathWithStr = intent.getExtras().getString(Intent.EXTRA_TEXT);
            ArrayList<String> pathList = null;
            if (!TextUtils.isEmpty(imgPathWithStr)) {
                // For example, "a.jpg,b.jpg" gives [a.jpg, b.jpg].
                String[] split = imgPathWithStr.split(",");
                pathList = new ArrayList<>();
                for (String path : split) {
                    pathList.add(path);
                }
            }
            // An empty EXTRA_TEXT leaves pathList null, so the picker's "image_list" extra is used
            // instead.
            intent.putStringArrayListExtra("fileList", pathList == null || pathList.isEmpty() ?
                    intent.getExtras().getStringArrayList("image_list") : pathList);

            // pass the picked files on under the request code the camera plugin handles
            requestCode = 4003;
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops further rounds, but entries still in uploadRequestList stay queued.
        if (upLoadSub != null) {
            upLoadSub.unsubscribe();
        }
    }
}
