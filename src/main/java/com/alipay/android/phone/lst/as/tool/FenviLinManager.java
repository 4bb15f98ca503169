/*
 * Drives a camera code scanner for one host activity and reports decoded results and timing
 * statistics. startScan ties the manager to the activity's lifecycle, through a FragmentActivity
 * lifecycle observer or application activity callbacks. onCreate obtains the scan service and
 * handlers and opens the camera once camera permission is available. The service's
 * onParametersSetted callback then attaches the texture view and registers the recognition
 * engines. Decoded codes arrive through the engine callback built in makeScanResultCallback. That
 * callback disables scanning and hands the results to LstMaResultListener; restartScan turns
 * scanning back on. The shared pauseOrResume flag makes camera callbacks return early once the
 * activity is paused.
 */
package com.alipay.android.phone.lst.as.tool;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.wireless.util.permission.PermissionType;
import com.alipay.android.phone.lst.R;
import com.alipay.android.phone.lst.camera.ScanHandler;
import com.alipay.android.phone.lst.permission.RxPermissions;
import com.alipay.android.phone.lst.util.AutoZoomOperator;
import com.alipay.android.phone.lst.util.Phone;
import com.alipay.android.phone.lst.util.Util;
import com.alipay.android.phone.lst.widget.APTextureView;
import com.alipay.android.phone.lst.widget.ScanType;
import com.alipay.android.phone.lst.widget.TorchView;
import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanCallback;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.BQCScanError;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.bqcscanservice.MPaasLogger;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MultiMaScanResult;

import app.tracking2.PageTracker;
import d.c.f.v0.permission.PermissionCallback;
import d.c.f.v0.permission.PermissionHelper;
import d.c.f.v0.permission.RationaleListener;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 统一的扫码能力入口，管理扫码绑定的活动周期，可由外部传入Activity实例
 */
public class FenviLinManager implements GenericLifecycleObserver, ScanHandler.ScanResultCallbackProducer, TorchView.OnTorchStateController, Application.ActivityLifecycleCallbacks {

    /**
     * Used as the log tag and also as the name of the custom hit sent for the first recognized
     * frame.
     */
    public static String TAG = "FenviLinManager";

    public AutoZoomOperator autoZoomOperator;
    public ScanType mScanType = ScanType.SCAN_MA;
    public BQCCameraParam.MaEngineType mEngineType = BQCCameraParam.MaEngineType.BAR;
    public MPaasScanService bqcScanService;
    public APTextureView mSurfaceView;
    /**
     * Taken from the scan service in onCreate. autoStartScan must init it with bqcCallback before
     * startPreview asks it to open the camera.
     */
    public CameraHandler cameraScanHandler;
    /**
     * Can be rebuilt by onResume or configPreviewAndRecognitionEngine when null. onDestroy
     * destroys it but leaves the reference in place.
     */
    public ScanHandler scanHandler;
    /**
     * Set once the camera has been started after permission was granted, and cleared by onPause.
     * This lets onResume reopen the camera after a pause without opening it a second time right
     * after onCreate started it.
     */
    public boolean firstAutoStarted = false;
    // 是否成功取得相机权限
    public boolean isPermissionGranted = false;
    /**
     * Set only by onParametersSetted. It gates configPreviewAndRecognitionEngine, so that method
     * does nothing until the service has reported its parameters.
     */
    public boolean bqcServiceSetup = false;
    // -1 表示 onPause 之后的状态
    // 1 表示 onResume 之后的状态
    // 0 表示什么也没发生
    public int pauseOrResume = 0;
    // 扫码识别区域
    public Rect mScanRect;
    /**
     * Number of recognized frames after which the average scan and parse times are reported. It is
     * a float so that dividing the long totals gives fractional averages.
     */
    public static final float totalScanNum = 3f;
    /**
     * Handed back by onParametersSetted and passed to release in onPause; it stays -1 until the
     * service reports it.
     */
    public long postcode = -1;
    public long mOnCreateTime;
    public boolean mFirstScan = true;
    /**
     * Start point for timing every recognized frame after the first; restartScan resets it.
     */
    public long mRestartTime;
    /**
     * Counts frames that contained a code; it is updated under the class lock in
     * onCameraFrameRecognized.
     */
    public volatile int scanNum = 0;
    /**
     * Never reset, so mCameraListener fires at most once per manager instance.
     */
    public boolean mFirstPreviewFrame = true;
    public RxPermissions mRxPermisson;
    public CompositeDisposable mCompositeDisposable;
    /**
     * When false, resume events from either lifecycle source skip onResume; restartPreview calls
     * onResume regardless of this flag.
     */
    public boolean attachViewVisible = true;
    /**
     * Running totals in milliseconds, divided by totalScanNum when the averages are reported.
     */
    public long totalScanTime;
    public long totalParseTime;
    /**
     * Page name used for the click hits that carry per-scan and average timings.
     */
    public String pageName = "FenviLinManager";
    public Activity mActivity;
    public LstMaResultListener mLstMaResultListener;

    public FenviLinOpenListener mCameraListener;

    /**
     * Receives the code proportion and average gray values that the engine callback forwards.
     */
    public IOnMaSDKDecodeInfo mIOnMaSDKDecodeInfo;

    public void setOnMaSDkDecodeInfo(IOnMaSDKDecodeInfo listener) {
        mIOnMaSDKDecodeInfo = listener;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     *
     * @param tv surfaceView
     * @param activity 采用Activity 方式获取相机权限
     * @param rect 扫码识别区域
     */
    public FenviLinManager(APTextureView tv, Activity activity, Rect rect) {
        // Both timers start at construction, so the first scan's time includes the permission
        // prompt and the camera start.
        mSurfaceView = tv;
        mActivity = activity;
        mRxPermisson = new RxPermissions(mActivity);
        mCompositeDisposable = new CompositeDisposable();
        mScanRect = rect;
        mOnCreateTime = System.currentTimeMillis();
        mRestartTime = mOnCreateTime;
    }

    /**
     * 不指定扫码识别区域，并记录创建时间
     * @param tv
     * @param activity
     */
    public FenviLinManager(APTextureView tv, Activity activity) {
        // With a null rect, onPreviewFrameShow applies no scan region until setScanRect supplies
        // one.
        this(tv, activity, null);
    }

    /**
     * Builds a centered square whose side is 70% of the shorter side of rect. Only the size of
     * rect is used, not its offset. For rect (0,0,1080,1920): after the swap screenWidth=1080 and
     * screenHeight=1920, size=756, x=(1080-756)/2=162 and y=(1920-756)/2=582, giving
     * (162,582,918,1338). A null rect yields null.
     */
    private Rect caculateDefaultFocusAreaForUI(Rect rect) {
        if (rect == null) {
            return null;
        }

        int screenHeight = rect.width();
        int screenWidth = rect.height();

        int temp;
        if (screenWidth > screenHeight) {
            // 要保证 screenHeight 比较大
            temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;
        }

        // 居中的正方形区域，边长为短边的0.7
        int size = (int) (screenWidth * 0.7);
        int topLeftX = Math.max(((screenWidth - size) / 2), 0);
        int topLeftY = Math.max(((screenHeight - size) / 2), 0);

        return new Rect(topLeftX, topLeftY, topLeftX + size, topLeftY + size);
    }

    /**
     * 扫码结果回调函数
     */
    public interface LstMaResultListener {
        /**
         * Called on the UI thread with the decoded results, after scanning has been disabled.
         */
        void maResult(MaScanResult[] result);
    }

    /**
     * 设置扫码结果回调
     * @param lstMaResultListener
     */
    public void setOnLstMaResultListener(LstMaResultListener lstMaResultListener) {
        mLstMaResultListener = lstMaResultListener;
    }

    public interface FenviLinOpenListener {
        /**
         * Called once, on the UI thread, when the first preview frame is shown.
         */
        void onCamera();
    }

    /**
     * Passed to cameraScanHandler.init in autoStartScan. The callbacks that touch the activity,
     * the view or the engine post their work with runOnUiThread.
     */
    public BQCScanCallback bqcCallback = new BQCScanCallback() {
        @Override
        public void onCameraOpened() {
            // Once onPause has set -1, camera callbacks return early until onResume sets 1.
            if (pauseOrResume == -1) {
                return;
            }
            LogUtil.i(TAG, "onCameraOpened");
        }

        @Override
        public void onCameraReady() {

        }

        @Override
        public void onPreOpenCamera() {

        }

        @Override
        public void onCameraAutoFocus(boolean success) {
        }

        @Override
        public void onCameraManualFocusResult(boolean foused) {
        }

        @Override
        public void onCameraClose() {
        }

        @Override
        public void onCameraParametersSetFailed() {
        }

        @Override
        public void onEngineLoadSuccess() {

        }

        @Override
        public void onStartingPreview() {
        }

        @Override
        public void onCameraFrameRecognized(boolean hasCode, long parseTime) {
            // Only frames that contained a code count toward the timing statistics.
            if (hasCode) {
                // The lock is on the class, so updates to the counters and mFirstScan are
                // serialized across all instances.
                synchronized (FenviLinManager.class) {
                    scanNum++;
                    LogUtil.i(TAG, "码解析时间:" + parseTime);
                    totalParseTime = totalParseTime + parseTime;
                    // The first recognized frame is timed from creation. Later frames are timed
                    // from mRestartTime.
                    if (mFirstScan) {
                        long time = System.currentTimeMillis();
                        mFirstScan = false;
                        // mOnCreateTime is set by both constructors.
                        LogUtil.i(TAG, "第一次启动识别时间:" + (time - mOnCreateTime));
                        PageTracker.HitBuilder h = PageTracker.newCustomHit(TAG);
                        h.putProperty("firstScanTime", String.valueOf(time - mOnCreateTime));
                        h.send();
                        totalScanTime = totalScanTime + (time - mOnCreateTime);
                        PageTracker.HitBuilder h2 = PageTracker.newCustomHit("MaScanPerformTracker");
                        h2.putProperty("parseMaTime", String.valueOf(parseTime));
                        h2.putProperty("totalTime", String.valueOf(time - mOnCreateTime));
                        h2.send();
                    } else {
                        // If restartScan was never called, mRestartTime still equals
                        // mOnCreateTime, so this time is also measured from creation.
                        long time = System.currentTimeMillis();
                        LogUtil.i(TAG, "整个扫描到识别时间:" + (time - mRestartTime));
                        totalScanTime = totalScanTime + (time - mRestartTime);
                        //********* performance monitor data **********
                        DimensionValueSet dimensions = DimensionValueSet.create();
                        Phone phone = Util.getPhone();
                        dimensions.setValue("android-os-version", String.valueOf(phone.os))
                                .setValue("android-brand", phone.brand);
                        MeasureValueSet values = MeasureValueSet.create();
                        values.setValue("scan_time", time - mRestartTime);
                        // Commits into the module and measure registered in the static block
                        // below; the dimension and measure names must match that registration.
                        AppMonitor.Stat.commit("Page_Scan_Perf", "Bar_Scan_Time", dimensions, values);

                        PageTracker.HitBuilder h = PageTracker.newClickHit(pageName);
                        h.setControlName("parseTime");
                        h.putProperty("parseMaTime", String.valueOf(parseTime));
                        h.putProperty("totalTime", String.valueOf(time - mRestartTime));
                        h.send();

                    }

                    // scanNum keeps growing, so this equality fires only once, on the third
                    // recognized frame. Example: totals of 900 ms scan time and 60 ms parse time
                    // report 300.0 and 20.0.
                    if (scanNum == totalScanNum) {
                        LogUtil.i(TAG, "平均扫描时间:" + (totalScanTime / totalScanNum));
                        LogUtil.i(TAG, "平均解析时间：" + (totalParseTime / totalScanNum));
                        PageTracker.HitBuilder h = PageTracker.newClickHit(pageName);
                        h.setControlName("scan_perf");
                        h.putProperty("averageScanTime", String.valueOf((totalScanTime / totalScanNum)));
                        h.send();
                        PageTracker.HitBuilder h2 = PageTracker.newClickHit(pageName);
                        h2.setControlName("scan_perf");
                        h2.putProperty("averageParseTime", String.valueOf((totalParseTime / totalScanNum)));
                        h2.send();
                    }
                }
            }
        }

        @Override
        public void onSetEnable() {
        }

        @Override
        public void onSurfaceUpdated() {

        }

        @Override
        public void onParametersSetted(long pcode) {
            // Skipped while the activity finishes. Otherwise the work runs on the UI thread.
            if (!mActivity.isFinishing()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The postcode and the setup flag must be set before the next call,
                        // because configPreviewAndRecognitionEngine does nothing while
                        // bqcServiceSetup is false.
                        postcode = pcode;
                        bqcServiceSetup = true;
                        configPreviewAndRecognitionEngine();
                    }
                });
            }
        }

        @Override
        public void onSurfaceAvaliable() {
            if (pauseOrResume == -1) {
                return;
            }
            if (bqcScanService != null) {
                cameraScanHandler.onSurfaceViewAvailable();
            }
        }

        @Override
        public void onPreviewFrameShow() {
            if (pauseOrResume == -1) {
                return;
            }
            if (mActivity.isFinishing()) {
                return;
            }
            // Notifies mCameraListener only for the first preview frame this manager sees.
            if (mFirstPreviewFrame) {
                mFirstPreviewFrame = false;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCameraListener != null) {
                            mCameraListener.onCamera();
                        }
                    }
                });
            }
            long time = System.currentTimeMillis();
            // The camera start time is logged only until the first code has been recognized.
            if (mFirstScan) {
                LogUtil.i(TAG, "摄像机启动时间:" + (time - mOnCreateTime));
            }
            // Reapplies the stored scan region on each preview frame callback, so a region from
            // the constructor or setScanRect takes effect once preview is running.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG, "onPreviewFrameShow");
                    if (bqcScanService != null) {
                        if (mScanRect != null) {
                            bqcScanService.setScanRegion(mScanRect);
                        }
                    }
                }
            });
        }

        @Override
        public void onError(BQCScanError error) {
            String msg = "onError()" + error.msg + "type:" + error.type;
            if (pauseOrResume == -1) {
                return;
            }
            if (mActivity.isFinishing()) {
                return;
            }
            // Every service error, whatever its type, is shown as the camera permission toast.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPermissionDenied();
                }
            });
        }

        @Override
        public void onOuterEnvDetected(boolean isAvailable) {

        }
    };

    static {
        // 注册扫码耗时的性能上报
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension("android-os-version");
        dimensionSet.addDimension("android-brand");
        MeasureSet valueSet = MeasureSet.create();
        valueSet.addMeasure("scan_time");
        AppMonitor.register("Page_Scan_Perf", "Bar_Scan_Time", valueSet, dimensionSet);
    }

    /**
     * 扫码生命周期函数
     */
    private void onCreate() {
        // Creates the service-side objects first, because the permission callbacks and the camera
        // start below use them.
        autoZoomOperator = new AutoZoomOperator(this);
        bqcScanService = MPaasScanServiceFactory.getInstance();
        cameraScanHandler = bqcScanService.getCameraHandler();
        scanHandler = new ScanHandler();
        scanHandler.setBqcScanService(bqcScanService);
        enableSdkLog();
        // On API 23 and above the camera starts only from onGranted. onDenied does nothing, and
        // cancelling the rationale shows the toast. Below API 23 the camera starts right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String explainTitle = "请打开相机权限";
            String explainContent = "您已拒绝授予应用相机权限，可能会造成扫一扫、识物服务、拍照等功能不可用。" + "\n" + "\n" +
                    "如需使用，您可以通过以下路径开启权限："
                    + "\n" + "\n" + "设置->隐私设置->系统权限管理";
            String descContent = "为了扫一扫、识物服务、拍照需要开启您的相机权限";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("descContent", descContent);
            jsonObject.put("explainTitle", explainTitle);
            jsonObject.put("explainContent", explainContent);
            String[] permissions = new String[1];
            permissions[0] = "android.permission.CAMERA";
            PermissionHelper.requestPermissionsWithListener(mActivity, permissions,
                    PermissionType.CAMERA.getAuthType(), jsonObject, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            handlePermissionGrant();
                        }

                        @Override
                        public void onDenied() {

                        }
                    }, new RationaleListener() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {
                            showPermissionDenied();
                        }
                    });
        } else {
            initStartCamera();
        }


        // This does nothing unless bqcServiceSetup is already true; normally onParametersSetted
        // calls it again once the service is set up.
        configPreviewAndRecognitionEngine();
    }

    /**
     * Marks permission as granted and the camera as started, so a later onResume does not open the
     * camera again. Any exception from opening it is caught and shown as the toast.
     */
    private void handlePermissionGrant() {
        firstAutoStarted = true;
        isPermissionGranted = true;
        try {
            autoStartScanAndStartPreview();
        } catch (Exception e) {
            String s = "autoStartScan: Exception " + e.getMessage();
            showPermissionDenied();
        }
    }

    /**
     * The path used below API 23; it is the same as handlePermissionGrant.
     */
    private void initStartCamera() {
        isPermissionGranted = true;
        firstAutoStarted = true;
        try {
            autoStartScanAndStartPreview();
        } catch (Exception e) {
            String s = "autoStartScan: Exception " + e.getMessage();
            showPermissionDenied();
        }
    }

    /**
     * The handler must be initialized with the callback before the camera is configured and
     * opened.
     */
    private void autoStartScanAndStartPreview() {
        autoStartScan();
        startPreview();
    }

    private void autoStartScan() {
        // 相机初始化默认参数
        cameraScanHandler.init(mActivity, bqcCallback);
        scanHandler.setContext(mActivity, this);
    }

    public void startPreview() {
        Map<String, Object> cameraParams = initCameraControlParams();
        // Adds the only entry in the otherwise empty parameter map.
        cameraParams.put("key_support_frame_callback", "yes");
        cameraScanHandler.configAndOpenCamera(cameraParams);
        // Recognition is enabled only after the camera has been asked to open.
        bqcScanService.setScanEnable(true);
    }

    private boolean checkPermissionNotGranted() {
        int permission = PermissionChecker.checkSelfPermission(mActivity, "android.permission.CAMERA");
        return permission != PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * 初始化相机参数
     * @return
     */
    private Map<String, Object> initCameraControlParams() {
        // Returns a new mutable map on each call, so startPreview can add entries to it.
        return new HashMap<>();
    }

    /**
     * Releases the handler, the zoom operator's activity and the SDK logger; the camera itself is
     * released in onPause.
     */
    private void onDestroy() {
        if (scanHandler != null) {
            scanHandler.removeContext();
            scanHandler.destroy();
        }
        if (autoZoomOperator != null) {
            autoZoomOperator.clearActivity();
        }
        if (bqcScanService != null) {
            bqcScanService.setTraceLogger(null);
        }
    }

    private void onPause() {
        // The -1 is set first, so camera callbacks that arrive while the camera is closing return
        // early.
        pauseOrResume = -1;
        firstAutoStarted = false;
        // The camera is closed only when permission was granted, since only then was it opened.
        if (isPermissionGranted) {
            realStopPreview();
        }
        if (bqcScanService != null) {
            if (cameraScanHandler != null) {
                // Releases the camera with the postcode reported by onParametersSetted, or -1 if
                // none was reported.
                cameraScanHandler.release(postcode);
            }
        }
        if (scanHandler != null) {
            scanHandler.reset();
        }
    }


    /**
     * Reopens the camera only when permission is granted and it is not already started. Right
     * after handlePermissionGrant or initStartCamera, firstAutoStarted is true and nothing is
     * reopened. After onPause, where it is false, the camera is opened again.
     */
    private void onResume() {
        // 仅用于标记
        pauseOrResume = 1;
        if (scanHandler == null) {
            scanHandler = new ScanHandler();
            scanHandler.setBqcScanService(bqcScanService);
        }
        if (!firstAutoStarted && isPermissionGranted) {
            try {
                autoStartScanAndStartPreview();
            } catch (Exception e) {
                String s = "autoStartScan: Exception " + e.getMessage();
                showPermissionDenied();
            }
        }
    }

    private void configPreviewAndRecognitionEngine() {
        // Needs both a view and a set-up service. It binds the display, registers all engines,
        // then forces setScanType so the stored mScanType and mEngineType take effect even if they
        // are unchanged.
        if (mSurfaceView != null && bqcServiceSetup) {
            bqcScanService.setDisplay(mSurfaceView);
            cameraScanHandler.onSurfaceViewAvailable();
            if (scanHandler == null) {
                scanHandler = new ScanHandler();
                scanHandler.setBqcScanService(bqcScanService);
            }
            scanHandler.registerAllEngine(false);
            setScanType(mScanType, mEngineType, true);
        }
    }

    /**
     * 针对扫码结果进行封装，实现数据拦截回调
     */
    public interface MaScanCallbackWithDecodeInfoSupport extends MaScanCallback, IOnMaSDKDecodeInfo {

    }

    /**
     * Only SCAN_MA gets an engine callback; every other scan type gets null.
     */
    @Override
    public BQCScanEngine.EngineCallback makeScanResultCallback(ScanType scanType) {
        BQCScanEngine.EngineCallback callback = null;
        if (scanType == ScanType.SCAN_MA) {
            callback = new MaScanCallbackWithDecodeInfoSupport() {

                @Override
                public void onResultMa(final MultiMaScanResult multiMaScanResult) {
                    // Disables scanning before the listener runs, so no further results arrive
                    // until restartScan. The sound plays even when no listener is set.
                    if (!mActivity.isFinishing()) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (scanHandler != null) {
                                    scanHandler.disableScan();
                                    scanHandler.shootSound();
                                }
                                if (mLstMaResultListener != null) {
                                    if (multiMaScanResult != null) {
                                        MaScanResult[] maResult = multiMaScanResult.maScanResults;
                                        if (maResult != null && maResult.length >= 0) {
                                            LogUtil.i(TAG, "onGetResult");
                                            mLstMaResultListener.maResult(multiMaScanResult.maScanResults);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }


                @Override
                public void onGetMaProportion(float proportion) {
                    // Forwards the proportion only; onGetMaProportionAndSource does not forward
                    // anything.
                    if (mIOnMaSDKDecodeInfo != null) {
                        mIOnMaSDKDecodeInfo.onGetMaProportion(proportion);
                    }
                }

                @Override
                public void onGetMaProportionAndSource(final float proportion, final int calculateSource) {
                }

                @Override
                public void onGetRecognizeStage(int stage) {

                }


                @Override
                public void onGetAvgGray(int value) {
                    if (mIOnMaSDKDecodeInfo != null) {
                        mIOnMaSDKDecodeInfo.onGetAvgGray(value);
                    }
                }

                @Override
                public void onGetWhetherFrameBlur(float laplace, float result, boolean truncatedInGrayStage) {
                }
            };
        }

        return callback;
    }

    /**
     * Installs a logger whose methods discard every message and which reports itself as not
     * debuggable; onDestroy removes it.
     */
    private void enableSdkLog() {
        if (bqcScanService != null) {
            bqcScanService.setTraceLogger(new MPaasLogger.BqcLogger() {
                @Override
                public void i(String tag, String msg) {
                }

                @Override
                public void d(String tag, String msg) {
                }

                @Override
                public void v(String tag, String msg) {
                }

                @Override
                public void w(String tag, String msg) {
                }

                @Override
                public void e(String tag, String msg) {
                }

                @Override
                public void e(String tag, String msg, Throwable tr) {
                }

                @Override
                public boolean isDebuggable() {
                    return false;
                }
            });
        }
    }

    /**
     * 设置指定的扫码区域
     * @param rect
     */
    public void setScanRect(Rect rect) {
        // The rect is stored even without a service, so onPreviewFrameShow can apply it later;
        // with a service it is applied at once.
        mScanRect = rect;
        if (mScanRect != null && bqcScanService != null) {
            LogUtil.i(TAG, "setScanRect:" + mScanRect);
            bqcScanService.setScanRegion(mScanRect);
        }
    }

    /**
     *
     * @param type 识别码类型
     * @param engineType 识别引擎类型
     * @param force 是否强制刷新
     */
    public void setScanType(final ScanType type, BQCCameraParam.MaEngineType engineType, boolean force) {
        // 非强制且识别码类型相同时，不进行刷新
        if (!force) {
            if (mScanType == type) {
                return;
            }
        }
        if (bqcScanService == null) {
            return;
        }
        scanHandler.disableScan();
        mScanType = type;
        mEngineType = engineType;
        scanHandler.setScanType(type, engineType);
        scanHandler.enableScan();
    }

    @Override
    public boolean getCurrentTurnOnState() {
        // Reports false when there is no service.
        if (bqcScanService != null) {
            return bqcScanService.isTorchOn();
        }
        return false;
    }

    @Override
    public boolean switchTurnOnStateAndGet() {
        boolean isTurnOn = false;
        if (bqcScanService != null) {
            boolean turnOnState = bqcScanService.isTorchOn();
            bqcScanService.setTorch(!turnOnState);
            isTurnOn = bqcScanService.isTorchOn();
        }
        return isTurnOn;
    }

    /**
     * 设置扫码识别类型
     * @param type
     */
    public void setMaEngineType(BQCCameraParam.MaEngineType type) {
        // Only stores the type; it takes effect on the next setScanType call or
        // configPreviewAndRecognitionEngine.
        mEngineType = type;
    }

    /**
     * 重新打开识别预览画面
     */
    public void restartPreview() {
        // Calls onResume directly, ignoring attachViewVisible; the camera reopens only if onPause
        // ran since it was last started.
        onResume();
    }

    public void stopPreview() {
        // Runs the full pause path: closes and releases the camera and resets the scan handler.
        onPause();
    }

    public void switchFlashLight() {
        if (bqcScanService != null) {
            boolean turnOnState = bqcScanService.isTorchOn();
            bqcScanService.setTorch(!turnOnState);
        }
    }

    /**
     * 启动扫码
     */
    public void startScan() {
        // For a FragmentActivity, lifecycle events drive onCreate, onResume, onPause and
        // onDestroy; an observer added late is brought up to the current state by the lifecycle
        // registry. Other activities use the application callbacks, and onCreate and onResume run
        // directly here.
        if (mActivity instanceof FragmentActivity) {
            ((FragmentActivity) mActivity).getLifecycle().addObserver(this);
        } else {
            // This registration is removed when the activity is destroyed.
            mActivity.getApplication().registerActivityLifecycleCallbacks(this);
            onCreate();
            onResume();
        }
    }

    public void stopScan() {
        // Only disables recognition; the camera keeps running, and restartScan enables recognition
        // again.
        if (scanHandler != null) {
            scanHandler.disableScan();
        }
    }

    /**
     * 去除preview
     */
    private void realStopPreview() {
        // Closes the camera before disabling recognition; both handlers must exist, which onCreate
        // ensures.
        cameraScanHandler.closeCamera();
        scanHandler.disableScan();
    }

    public void restartScan() {
        // Resets the timing start, so the next recognized frame is timed from this call.
        mRestartTime = System.currentTimeMillis();
        if (scanHandler != null) {
            scanHandler.enableScan();
        }
    }

    private void showPermissionDenied() {
        // Used for denied permission, camera start exceptions and every service error.
        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.camera_no_permission), Toast.LENGTH_SHORT).show();
    }

    public void setAttachViewVisible(boolean isVisible) {
        attachViewVisible = isVisible;
    }


    public Camera getCamera() {
        // Requires onCreate to have run, since bqcScanService is assigned there.
        return bqcScanService.getCamera();
    }

    public void startContinueZoom(int direction) {
        if (autoZoomOperator != null) {
            // Does nothing before onCreate has created the zoom operator.
            autoZoomOperator.startAutoZoom(direction, 0);
        }
    }

    /**
     * 恢复原有的距离
     */
    public void revertZoom() {
        if (bqcScanService != null) {
            bqcScanService.setZoom(Integer.MIN_VALUE);
        }

    }

    public void setEnableDebug(boolean enable) {
        LogUtil.setDebug(enable);
    }

    public void setFocusArea(Rect rect) {
        if (bqcScanService != null) {
            // Passes the centered square derived from rect; a null rect passes null.
            bqcScanService.setFocusArea(caculateDefaultFocusAreaForUI(rect));
        }
    }

    public void setCameraListener(FenviLinOpenListener listener) {
        mCameraListener = listener;
    }

    public void setZoom(final int zoom) {
        if (bqcScanService != null) {
            bqcScanService.setZoom(zoom);
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        event.name();
        // ON_START, ON_STOP and ON_ANY are ignored; ON_RESUME is gated by attachViewVisible.
        switch (event) {
            case ON_CREATE:
                onCreate();
                break;
            case ON_RESUME:
                if (attachViewVisible) {
                    onResume();
                }
                break;
            case ON_PAUSE:
                onPause();
                break;
            case ON_DESTROY:
                onDestroy();
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Application callbacks fire for every activity, so only the activity this manager was
        // built with drives it.
        if (activity == mActivity) {
            onCreate();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // As with onActivityCreated, only the activity this manager was built with is handled.
        if (activity == mActivity) {
            if (attachViewVisible) {
                onResume();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pauses only for the bound activity, regardless of attachViewVisible.
        if (activity == mActivity) {
            onPause();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Tears down first, then unregisters, so no further callbacks reach this manager.
        if (activity == mActivity) {
            onDestroy();
            mActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    /**
     * True only for an exact match of the fully qualified name returned by getName; subclasses and
     * simple names do not match.
     */
    public static boolean isClassName(Class<?> clazz, String cls) {
        if (clazz.getName().equals(cls)) {
            return true;
        }
        return false;
    }
}
