/*
 * Drives a one-shot shelf photo screen: shoot, review, then retry or confirm and upload. A shutter
 * click goes through TakePhotoClickListener, PictureTakenCallback and PictureProcessTask, which
 * freezes the preview, swaps the shutter for confirm and retry, and queues BitmapSaveAction on
 * asyncTaskHelper. That action fills the shared bitmap, path and totalFileSize fields. Confirm
 * waits for queued saves before submit uploads path through taskHandler. The back button and
 * submit use taskHandler without a null check, so setTaskHandler must be called before the user
 * can press them.
 */
package com.alibaba.wireless.lst.snapshelf.takephoto;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.wireless.lst.snapshelf.R;
import com.taobao.orange.OrangeConfig;

import meldenix.capture.AsyncDataSource;
import meldenix.capture.AsyncTaskRunner;
import meldenix.capture.TakePhotoListener;
import app.tracking2.PageProvider;
import app.tracking2.PageTracker;
import app.rx.DefaultErrorSubscriber;

import java.util.concurrent.TimeUnit;

import lnn.camera.CameraMangerWrapper;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Fields are public so the click listener, capture callback and save task in this package can read
 * and write them directly.
 */
public class MeldeNixOneShotFragment extends Fragment {
    public static final String TAG = "MeldeNixTAG";
    /**
     * Upload timeout in seconds, applied in submit.
     */
    public static int TIMEOUT;
    public static int SHORT_LENGTH;
    public Button mRetryBtn;
    public Button mConfirmBtn;
    public SurfaceView mSurfaceView;
    public View mTakePhoto;
    public PageProvider trackerPage;
    public TakePhotoListener takePhotoListener;
    public View mBack;
    public CameraMangerWrapper mCameraMangerWrapper;
    public Handler mHandler = new Handler();
    public CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Volatile because BitmapSaveAction writes it on the worker, while submit reads it on the main
     * thread.
     */
    public volatile String path;
    public Bitmap bitmap;
    public AsyncTaskRunner asyncTaskHelper = new AsyncTaskRunner<>();
    /**
     * Supplies the upload Observable and receives the prepare and release calls; it is injected
     * through setTaskHandler.
     */
    public AsyncDataSource<Void, String> taskHandler;
    public double totalFileSize;

    static {
        try {
            SHORT_LENGTH = Integer.parseInt(OrangeConfig.getInstance().getConfig("meldenix", "photoTaskImgLength", "1024"));
        } catch (Exception e) {
            SHORT_LENGTH = 1024;
        }

        try {
            TIMEOUT = Integer.parseInt(OrangeConfig.getInstance().getConfig("meldenix", "uploadTimeout", "15"));
        } catch (Exception e) {
            TIMEOUT = 15;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_meldenix_one_shot, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here and not in onCreate because findViewById goes through getView(), which is only
        // non-null once onCreateView has returned.
        init();
    }

    private void init() {
        initView();

        // The worker is started before the shutter is wired, so a save queued by the first capture
        // has a worker to run on.
        asyncTaskHelper.startWorker();
        mTakePhoto.setOnClickListener(new TakePhotoClickListener(MeldeNixOneShotFragment.this));
        // initView must run first because it creates the camera wrapper.
        mCameraMangerWrapper.init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unsubscribing cancels a running upload or save, and clearing the handler drops any
        // PictureProcessTask still posted, so neither touches the fragment after it is destroyed.
        if (mCompositeSubscription != null)
            mCompositeSubscription.unsubscribe();
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (asyncTaskHelper != null)
            asyncTaskHelper.shutdown();
    }

    private void initView() {
        mRetryBtn = (Button) findViewById(R.id.photo_shelf_take_photo_again);
        mConfirmBtn = (Button) findViewById(R.id.photo_shelf_confirm_upload);
        mSurfaceView = (SurfaceView) findViewById(R.id.photo_shelf_surfaceview);
        mCameraMangerWrapper = new CameraMangerWrapper(mSurfaceView, this, false);
        mBack = findViewById(R.id.photo_shelf_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskHandler.prepare();
                PageTracker.HitBuilder builder = PageTracker.newClickHit(getPageName());
                builder.setControlName("Back");
                builder.setSpm(getSpm() + ".Back.1");
                builder.send2();
                if (getActivity() != null)
                    getActivity().finish();
            }
        });
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A save still queued means path may not be set yet, so submit is deferred behind
                // a progress dialog until the runner reports completion.
                if (asyncTaskHelper.hasPendingTasks()) {
                    final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                    progressDialog.show();
                    asyncTaskHelper.setCompleteListener(new AsyncTaskRunner.CompletionCallback() {
                        @Override
                        public void complete() {
                            progressDialog.dismiss();
                            submit();
                        }
                    });
                } else {
                    submit();
                }
            }
        });
        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageTracker.HitBuilder builder = PageTracker.newClickHit(getPageName());
                builder.setControlName("Chongpai");
                builder.setSpm(getSpm() + ".Chongpai.1");
                builder.send2();
                hideHandleWithImageResultViewAndShowTakePhotoView();
                resumeCameraPreview();
            }
        });
        // Confirm and retry stay hidden until takePhotoDone shows them after a capture.
        mRetryBtn.setVisibility(View.GONE);
        mConfirmBtn.setVisibility(View.GONE);
        mTakePhoto = findViewById(R.id.snap_shelf_take_photo);
        findViewById(R.id.photo_shelf_switch_light).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's selected state holds the torch state: each tap flips it and applies
                // the new value.
                v.setSelected(!v.isSelected());
                switchLight(v.isSelected());
            }
        });
    }

    private void resumeCameraPreview() {
        // The camera was disabled by PictureProcessTask after the capture, so it is re-enabled
        // before the preview restarts.
        mCameraMangerWrapper.setCameraEnable(true);
        mCameraMangerWrapper.reStartPreview();
    }

    private void submit() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.show();
        PageTracker.HitBuilder builder = PageTracker.newClickHit(getPageName());
        builder.setControlName("Upload");
        builder.setSpm(getSpm() + ".Upload.1");
        builder.send2();

        // The upload subscribes on the IO scheduler, delivers on the main thread and fails with a
        // timeout after TIMEOUT seconds (15 by default). Adding it to the composite lets onDestroy
        // cancel it.
        mCompositeSubscription.add(taskHandler
                .createObservable(path)
                .timeout(TIMEOUT, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultErrorSubscriber<String>() {
                    // startTime is set in onStart and endTime in onCompleted; their difference is
                    // reported as uploadTime.
                    public long startTime;
                    public long endTime;

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        dialog.dismiss();
                        endTime = System.currentTimeMillis();
                        PageTracker.HitBuilder builder = PageTracker.newCustomHit(TAG);
                        builder.setControlName("uploadTime");
                        builder.putProperty("time", String.valueOf(endTime - startTime));
                        builder.send2();
                    }

                    @Override
                    public void onError(Throwable e) {
                        PageTracker.HitBuilder builder = PageTracker.newCustomHit(TAG);
                        builder.setControlName("onUploadEror");
                        builder.putProperty("excep", Log.getStackTraceString(e));
                        builder.send2();
                        dialog.dismiss();
                        // On error the dialog is dismissed and taskHandler is released; on success
                        // only the dialog is dismissed and the timing is logged.
                        taskHandler.release();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        startTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onNext(String url) {
                        PageTracker.HitBuilder builder = PageTracker.newCustomHit(TAG);
                        builder.setControlName("url");
                        builder.putProperty("url", url);
                        builder.send2();
                    }
                }));
    }

    private void switchLight(boolean isOn) {
        Camera mCamera = mCameraMangerWrapper.getCamera();
        if (mCamera == null)
            return;
        try {
            // Starting the preview first gives a live camera to change; if it throws, the flash is
            // left as it was.
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();

        if (isOn) {
            turnOn(parameters);
        } else {
            turnOff(parameters);
        }
    }

    /**
     * Unchecked cast to whatever view type the caller assigns to; it is only valid once the view
     * exists.
     */
    public <T extends View> T findViewById(int resId) {
        return (T) getView().findViewById(resId);
    }

    public void setTrackerPage(PageProvider trackerPage) {
        this.trackerPage = trackerPage;
    }

    public String getPageName() {
        // Without a tracker page the name and SPM are empty, so a back click is tracked with SPM
        // ".Back.1".
        if (trackerPage != null) {
            return trackerPage.getPageName();
        }
        return "";
    }

    public String getSpm() {
        if (trackerPage != null) {
            return trackerPage.getSpm();
        }
        return "";
    }

    public void setTakePhotoListener(TakePhotoListener listener) {
        this.takePhotoListener = listener;
    }

    /**
     * Called by PictureProcessTask after a capture is queued for saving; retry reverses it through
     * hideHandleWithImageResultViewAndShowTakePhotoView.
     */
    final void takePhotoDone() {
        mConfirmBtn.setVisibility(View.VISIBLE);
        mRetryBtn.setVisibility(View.VISIBLE);
        mTakePhoto.setVisibility(View.GONE);
    }

    private void hideHandleWithImageResultViewAndShowTakePhotoView() {
        mConfirmBtn.setVisibility(View.GONE);
        mRetryBtn.setVisibility(View.GONE);
        mTakePhoto.setVisibility(View.VISIBLE);
    }

    /**
     * 打开闪光灯
     */
    private void turnOn(Camera.Parameters parameters) {
        // Torch mode keeps the flash lit continuously; if setParameters throws, the trace is
        // printed and the flash stays as it was.
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        try {
            mCameraMangerWrapper.getCamera().setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭闪光灯
     */
    private void turnOff(Camera.Parameters parameters) {
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        try {
            mCameraMangerWrapper.getCamera().setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Size in megabytes set by BitmapSaveAction; it is 0 until a save has finished.
     */
    public double getTaskInfoSize() {
        return totalFileSize;
    }

    public void onBackPressed() {
        // Unlike the back button handler, this checks taskHandler for null before calling prepare.
        if (taskHandler != null)
            taskHandler.prepare();
    }

    public void setTaskHandler(AsyncDataSource taskHandler) {
        this.taskHandler = taskHandler;
    }
}
