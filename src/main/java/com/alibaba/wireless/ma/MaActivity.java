/*
 * Runs a camera scanner screen. The SurfaceView's holder callbacks and onResume open the camera
 * through CameraManager once the CAMERA permission request emits, and each preview frame that
 * reaches onPreviewFrame is decoded on a background AsyncTask, with at most one decode running at
 * a time. A decoded code goes to handleMaResult, which broadcasts its text and closes the screen;
 * so does a code read from a gallery image that onLocalPhotoBtn picks and decodeImage decodes off
 * the main thread. The viewfinder view's buttons toggle the torch on the camera held by the latest
 * decode task, pick a photo, or close the page.
 */
package com.alibaba.wireless.ma;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.wireless.ma.ui.ViewfinderTaobaoView;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;
import com.alipay.mobile.mascanengine.impl.MaPictureEngineServiceImpl;
import com.taobao.ma.analyze.api.MaAnalyzeAPI;
import com.taobao.ma.bar.parser.MaBarParSer;
import com.taobao.ma.camera.CameraManager;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.ma.qr.parser.MaGen3ParSer;
import com.taobao.ma.qr.parser.MaQrParSer;
import com.taobao.ma.qr.parser.MaTBAntiFakeParSer;

import app.feedback.DialogUtils2;
import lib.core.app.ui.feedback.ToastUtils2;
import app.gallery.BrowserLauncher;
import app.rx.DefaultErrorSubscriber;
import app.service2.Services;
import lib.core.app.tool.log.Logger2;
import app.tracking2.PageTracker;
import lib.core.app.util.ToastHelper;

import lib.permissions.rx.PermissionRequester;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MaActivity extends FragmentActivity implements PreviewCallback, SurfaceHolder.Callback, Handler.Callback,
                                                ViewfinderTaobaoView.ViewfinderListener {
    public final String        TAG                                  = "MaActivity";
    /**
     * Passed to the gallery browser in onLocalPhotoBtn and matched again in onActivityResult to
     * read the picked image list.
     */
    public final static int    PICK_IMAGE_REQUEST_CODE              = 100;
    public CameraManager       mCameraManager;
    /**
     * Replaced with a fresh task for each decoded frame; its decoding flag is what onPreviewFrame
     * checks to drop frames, and turnLed reads its camera.
     */
    public PreviewDecodeTask   mPreviewTask;
    public ViewfinderTaobaoView finderView;
    public Camera              mMyCamera;

    /**
     * Matched in onActivityResult; QrCodeLoginActivity answers it with
     * SCAN_LOGIN_RESULT_CODE_LOGIN_SUCCESS.
     */
    public static final int            SCAN_LOGIN_REQUEST_CODE            = 0;

    /**
     * 登录成功
     */
    public static final int            SCAN_LOGIN_RESULT_CODE_LOGIN_SUCCESS = 1;

    /**
     * Bound to the main looper with this activity as callback, so its messages are handled by
     * handleMessage on the UI thread.
     */
    public Handler                     mHandler              = null;
    public SurfaceView                 mSurfaceView;
    public SurfaceHolder               mSurfaceHolder;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to decide whether to open
     * the camera now or wait for surfaceCreated.
     */
    public boolean                     mHasSurface           = false;

    /**
     * Filled lazily by isInPhoneBlackList the first time it finds the set empty.
     */
    public Set<String>              phoneList = new HashSet<String>();
    /**
     * Read by PreviewDecodeTask on every frame to narrow the decoded code types; computed once in
     * onCreate.
     */
    public boolean                  mIsBlackPhone = false;

    /**
     * Two composites are kept because decodeImage uses RxJava 1 subscriptions while permission
     * requests return RxJava 2 disposables; both are released in onDestroy.
     */
    public CompositeSubscription     mCompositeSubscription    = new CompositeSubscription();
    public CompositeDisposable       mCompositeDisposable      = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.v5_ma_layout);
        //初始化View

        finderView = (ViewfinderTaobaoView) findViewById(R.id.viewfinder_view);
        finderView.setBtnClickListener(this);
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        //获取SurfaceViewsHolder
        mSurfaceHolder = mSurfaceView.getHolder();

        // The looper is given explicitly, so messages sent from any thread are still handled on
        // the UI thread.
        mHandler = new Handler(Looper.getMainLooper(), this);
        // qrcode
        registerMaAnalyzeType();
        mIsBlackPhone = isInPhoneBlackList();

        // 初始化CameraManager
        mCameraManager = new CameraManager(this);
        // 预览解码任务初始化
        mPreviewTask = new PreviewDecodeTask();

        // This listener and the next one both go to the same barcode cargo page and close the
        // scanner.
        findViewById(R.id.layout_scan_ma).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBarcodeCargo();
            }
        });

        findViewById(R.id.id_shopping_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBarcodeCargo();
            }
        });

        findViewById(R.id.layout_lst_lab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Services.getNavigationService().navigate(getApplicationContext(), Uri.parse("router://lst_photo_shelf"));
            }
        });
    }


    private void gotoBarcodeCargo() {
        Services.getNavigationService().navigate(getApplicationContext(),
                                        Uri.parse("router://lst_page_barcode_cargo"));
        // Runs right after navigate starts the next screen so the slide animation applies to that
        // transition; finish then removes the scanner from the back stack.
        overridePendingTransition(R.anim.in_from_right, R.anim.tab_out_from_left);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            try {
                initCamera(mSurfaceHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            mSurfaceHolder.addCallback(this);
            // This surface type is deprecated and ignored on newer API levels, where the system
            // sets it itself.
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        closeCameraDriver();

        if (!mHasSurface) {
            mSurfaceView.getHolder().removeCallback(this);
            mHasSurface = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        closeCameraDriver();

        if (!mHasSurface) {
            mSurfaceView.getHolder().removeCallback(this);
            mHasSurface = false;
        }
    }

    /**
     * Clears the preview callback first so no more frames reach onPreviewFrame, then stops the
     * preview and releases the camera. It is synchronized because onPause and onStop both call it,
     * and it does nothing while mCameraManager is null.
     */
    private synchronized void closeCameraDriver() {
        if (mCameraManager != null) {
            mCameraManager.requestPreviewFrame(null);
            mCameraManager.stopPreview();
            mCameraManager.closeDriver();
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribes and disposes so image decoding and permission callbacks added to the
        // composites cannot reach a destroyed activity.
        super.onDestroy();
        if(mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
        if(mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    /**
     * Decodes one preview frame. onPreviewFrame sets camera and previewData before execute, and
     * decoding stays true until onPostExecute clears it, which keeps frames from piling up.
     */
    public class PreviewDecodeTask extends AsyncTask<Void, Void, MaResult> {
        public Camera camera;
        public boolean decoding = false;
        public byte[] previewData;

        @Override
        public MaResult doInBackground(Void... params) {
            decoding = true;
            Parameters cameraParameters = null;
            try {
                // getParameters can throw once the camera has been released, for example after
                // closeCameraDriver; that case leaves the parameters null, so no result is
                // produced.
                cameraParameters = camera.getParameters();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (cameraParameters == null) {
                return null;
            }

            Camera.Size previewSize = cameraParameters.getPreviewSize();
            if (previewSize == null) {
                return null;
            }

            // Wraps the raw frame bytes using the preview's own format and size; null strides are
            // passed.
            YuvImage yuvImage = new YuvImage(previewData, cameraParameters.getPreviewFormat(), previewSize.width,
                previewSize.height, null);

            MaResult result = null;
                // For a model found in phoneList, only QR, GEN3 and anti-fake types are tried,
                // which leaves PRODUCT and EXPRESS out of the call; other models try all five
                // types.
                result = mIsBlackPhone ? MaAnalyzeAPI.decode(yuvImage, null, MaType.QR, MaType.GEN3, MaType.TB_ANTI_FAKE)
                                       : MaAnalyzeAPI.decode(yuvImage, null, MaType.QR, MaType.PRODUCT, MaType.EXPRESS, MaType.GEN3,
                                MaType.TB_ANTI_FAKE);

            return result;
        }

        @Override
        public void onPostExecute(MaResult result) {
            super.onPostExecute(result);
            // Runs on the main thread. Every path clears decoding so that the next frame can be
            // decoded, and handleMaResult is called only for a non-null result.
            if (result == null) {
                decoding = false;
                return;
            }

            if (handleMaResult(result)) {// 已经处理了
                decoding = false;
                return;
            }

            decoding = false;
        }

    }
    
    /**
     * Fills phoneList only while it is empty, so repeated calls don't add entries twice. It
     * returns true only when Build.MODEL equals an entry exactly, and the match is case-sensitive.
     */
    private boolean isInPhoneBlackList(){
        if(null != phoneList && phoneList.isEmpty()){
            phoneList.add("M463C");
            phoneList.add("MI NOTE Pro");
        }
        
       if(Build.MODEL != null && phoneList.contains(Build.MODEL)){
           return true;
       }
        
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Codes 100, 200 and 500 each show a toast and finish the activity: 100 takes its text
        // from the Bundle key "msg", while 200 and 500 place msg.obj inside a fixed message. Any
        // other code is ignored, yet every path returns true, which marks the message as handled.
        switch (msg.what) {
            case 100:
                String text = msg.getData().getString("msg");
                Toast.makeText(MaActivity.this, text, Toast.LENGTH_LONG).show();
                finish();
                return true;
            case 200: {
                String successText = "更新安装" + msg.obj + "产品成功";
                Toast.makeText(MaActivity.this, successText, Toast.LENGTH_SHORT).show();
                finish();
                return true;
            }
            case 500: {
                String failedText = "更新安装" + msg.obj + "产品失败";
                Toast.makeText(MaActivity.this, failedText, Toast.LENGTH_LONG).show();
                finish();
                return true;
            }
        }
        return true;
    }

    /**
     * Does nothing while mCameraManager is null. The open, start and request steps run when the
     * CAMERA permission request emits; the driver must be open and previewing before frames can be
     * requested. A failure is not rethrown but sent as a custom tracking hit that carries the
     * stack trace under "excep".
     */
    private void initCamera(final SurfaceHolder surfaceHolder) throws Exception {
        if (mCameraManager != null) {
            PermissionRequester requester = new PermissionRequester(this);
            mCompositeDisposable.add(requester.request(new String[]{Manifest.permission.CAMERA})
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            try {
                                mCameraManager.openDriver(surfaceHolder);
                                mCameraManager.startPreview();
                                mCameraManager.requestPreviewFrame(MaActivity.this);
                            } catch (Exception e) {
                                PageTracker.HitBuilder builder = PageTracker.newCustomHit(getPackageName());
                                builder.setControlName("openCamera");
                                builder.putProperty("excep", Logger2.stackTraceOf(e));
                                builder.send2();

                            }
                        }
                    }));

        }
    }

    /**
     * Drops the frame while a decode is running or the activity is finishing. Otherwise it builds
     * a new task, because an AsyncTask instance can execute only once, and sets decoding before
     * execute so frames that arrive before doInBackground starts are dropped too.
     */
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mPreviewTask != null && mPreviewTask.decoding) {
            return;
        }
        if(isFinishing()) {
            return;
        }
        mPreviewTask = new PreviewDecodeTask();
        mPreviewTask.decoding = true;
        mPreviewTask.previewData = data;
        mPreviewTask.camera = camera;
        mPreviewTask.execute();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PICK_IMAGE_REQUEST_CODE: {
                // 选择图片的返回
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // Only the first path in "image_list" is decoded. An empty or missing list
                        // shows a no-image toast, while a null intent or null extras do nothing.
                        final ArrayList<String> imagePathList = bundle.getStringArrayList("image_list");
                        if (imagePathList != null && !imagePathList.isEmpty()) {
                            decodeImage(imagePathList.get(0));
                        } else {
                            ToastHelper.showToast(R.string.capturecode_no_image_selected);
                        }
                    }
                }
                break;
            }

            case SCAN_LOGIN_REQUEST_CODE: {
                // QrCodeLoginActivity sets this code before it finishes; only then does the
                // scanner close as well, sliding out to the left.
                if (resultCode == SCAN_LOGIN_RESULT_CODE_LOGIN_SUCCESS) {
                    finish();
                    overridePendingTransition(R.anim.no_anim, R.anim.out_from_left);
                }
                break;
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated surfaceCreated from opening the camera twice.
        if (!mHasSurface) {
            mHasSurface = true;
            try {
                initCamera(mSurfaceHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void onLocalPhotoBtn() {
        // Asks for storage permission, then opens the gallery browser for one image under
        // PICK_IMAGE_REQUEST_CODE. A denial shows a toast that points to the app settings, and any
        // exception inside the callback is swallowed.
        PermissionRequester requester = new PermissionRequester(this);
        requester.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        try {
                            if (granted) {
                                BrowserLauncher.startBrowserForResult(MaActivity.this, 1, PICK_IMAGE_REQUEST_CODE);
                            } else {
                                ToastUtils2.makeToast(MaActivity.this, "请到app设置界面，开启存储权限");
                            }
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                });
    }

    /**
     * Uses the camera captured by the latest PreviewDecodeTask, so before the first frame arrives
     * the task created in onCreate has no camera and the button does nothing. A failure in
     * startPreview aborts the toggle. Only OFF and TORCH are switched between; any other flash
     * mode is left unchanged.
     */
    private void turnLed() {
        mMyCamera = mPreviewTask.camera;
        if (mMyCamera == null) {
            return;
        }
        try {
            mMyCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Parameters parameter = mMyCamera.getParameters();
        if (Parameters.FLASH_MODE_OFF.equals(parameter.getFlashMode())) {
            turnOn(parameter);
        } else if (Parameters.FLASH_MODE_TORCH.equals(parameter.getFlashMode())) {
            turnOff(parameter);
        }
    }

    /**
     * 关闭手电筒/补光灯
     */
    private void turnOff(Parameters p) {
        // If the camera rejects the new parameters, the error is only printed and the light stays
        // as it was; turnOn behaves the same way.
        p.setFlashMode(Parameters.FLASH_MODE_OFF);
        try {
            mMyCamera.setParameters(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启手电筒/补光灯
     */
    private void turnOn(Parameters p) {
        p.setFlashMode(Parameters.FLASH_MODE_TORCH);
        try {
            mMyCamera.setParameters(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLedBtn() {
        turnLed();
    }

    @Override
    public void onBackBtn() {
        finish();
    }

    /**
     * 可以重写这里，处理成功扫到码的回调
     * 
     * @param result
     * @return TRUE: 已处理，FALSE：其他/未处理
     */
    public boolean handleMaResult(MaResult result) {
        // The page that opened this scanner (the delivery page's tracking-number scan) takes the
        // code from this broadcast, as LstretailerMaActivity hands a code to a page that asks.
        Intent intent = new Intent("action_barcode_decode");
        intent.putExtra("barcode_result", result.getText());
        sendBroadcast(intent);
        finish();
        // Always returns true, so PreviewDecodeTask treats every result as handled.
        return true;
    }

    /**
     * 注册条码类型，用户可以根据此配置扫描某几种码
     */
    public void registerMaAnalyzeType() {
        // 清除所有条码解析器
        MaAnalyzeAPI.removeAllResultParser();
        // Clearing first means calling this again still leaves exactly one parser of each kind
        // instead of duplicates.
        MaAnalyzeAPI.registerResultParser(new MaBarParSer());// 条码
        MaAnalyzeAPI.registerResultParser(new MaQrParSer());// 二维码
        MaAnalyzeAPI.registerResultParser(new MaTBAntiFakeParSer());// 淘宝防伪码
        MaAnalyzeAPI.registerResultParser(new MaGen3ParSer());//gen3裸码
    }


    /**
     * An empty path returns before any dialog is shown. Otherwise a loading dialog appears and
     * decoding runs on the io scheduler: the picture engine is tried first, and
     * MaAnalyzeAPI.decode on the path runs only when the engine returns null. The result is
     * handled on the main thread, where null gives an "unrecognised" toast.
     */
    private void decodeImage(final String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        final Dialog dialog = DialogUtils2.showLoading(this);
        mCompositeSubscription.add(Observable.create(new Action1<Emitter<MaResult>>() {
            @Override
            public void call(Emitter<MaResult> emitter) {
                MaScanResult result = new MaPictureEngineServiceImpl().process(imagePath);
                if (result != null) {
                    emitter.onNext(convertMaScanResultToMaResult(result));
                } else {
                    emitter.onNext(MaAnalyzeAPI.decode(imagePath));
                }
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.NONE)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DefaultErrorSubscriber<MaResult>() {
                            @Override
                            public void onNext(MaResult result) {
                                super.onNext(result);
                                if (result != null) {
                                    handleMaResult(result);
                                } else {
                                    ToastUtils2.makeToast(MaActivity.this, "无法识别");
                                }
                            }

                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                                // Both onCompleted and onError end the stream, so the dialog is
                                // dismissed whichever way decoding ends.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        })
        );
    }


    /**
     * Only QR keeps its type; every other scan type is reported as PRODUCT, so a non-QR scan with
     * text X becomes MaResult(PRODUCT, X).
     */
    private MaResult convertMaScanResultToMaResult(MaScanResult maScanResult){
        MaScanType type = maScanResult.type;
        String text = maScanResult.text;
        if(type == MaScanType.QR) {
            return new MaResult(MaType.QR, text);
        } else {
            return new MaResult(MaType.PRODUCT, text);
        }
    }
}
