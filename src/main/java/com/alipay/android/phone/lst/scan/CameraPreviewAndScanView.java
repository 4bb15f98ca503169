/*
 * Hosts a full-screen camera preview and a scan overlay, drives a FenviLinManager that decodes
 * codes, and passes each decoded result on both as a local broadcast and through an RxJava
 * subject. When the view attaches to a window whose context is an Activity, init runs. It builds
 * the manager, wires the camera-open, result and decode-info callbacks, and starts scanning. On
 * detach, pause, stop and destroy are replayed to the manager, the manager and the enable receiver
 * are unregistered, and the subject is completed. Once the camera opens, a local broadcast with an
 * enable flag can stop or restart scanning.
 */
package com.alipay.android.phone.lst.scan;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.android.phone.lst.R;
import com.alipay.android.phone.lst.as.tool.FenviLinManager;
import com.alipay.android.phone.lst.util.ScreenUtil;
import com.alipay.android.phone.lst.widget.APTextureView;
import com.alipay.android.phone.lst.widget.ma.ToolScanTopView;
import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanResult;

import app.tracking2.PageTracker;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class CameraPreviewAndScanView extends FrameLayout {

    public static final String TAG = "CameraViewEmbeded";
    /**
     * Preview size taken from the first camera that opens and shared by every instance through
     * this static field. Nothing in this class ever resets or refreshes it.
     */
    public static volatile Point point;
    public ToolScanTopView mTopView;
    public FenviLinManager mFenviLinManager;
    public APTextureView mSurfaceView;
    public BroadcastReceiver mBroadcastReceiver;
    /**
     * How far the preview's top sits above this view's top, set in onLayout.
     */
    public int mOffsetY = 0;
    public Activity activity;
    public BQCCameraParam.MaEngineType maEngineType;
    /**
     * Emits the first result of each decoded batch. It is completed on detach and replaced with a
     * fresh subject on the next init, so subscribers must call getScanMaResultObservable again
     * after the view is attached again.
     */
    public PublishSubject<MaScanResult> publishSubject = PublishSubject.create();
    /**
     * When false, the result callback restarts scanning after every non-empty batch so decoding
     * keeps going. When true, that callback never restarts it.
     */
    public boolean oneShootScan = false;

    public CameraPreviewAndScanView(@NonNull Context context) {
        this(context, null);
    }

    public CameraPreviewAndScanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraPreviewAndScanView(@NonNull Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must supply top_view and surfaceView, because initView looks both up right
        // after inflation.
        FrameLayout.inflate(context, R.layout.layout_camera_recog, this);
        initView();
    }

    public CameraPreviewAndScanView(@NonNull Context context, @Nullable AttributeSet attrs, int
            defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        FrameLayout.inflate(context, R.layout.layout_camera_recog, this);
        initView();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preview ignores the parent's spec and is measured at exactly the real screen width
        // and height. It can therefore be larger than this view, and onLayout centers and crops
        // it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int realScreenWidth = ScreenUtil.getRealScreenWidth(getContext());
        int realScreenHeight = ScreenUtil.getRealScreenHeight(getContext());
        int widthS = MeasureSpec.makeMeasureSpec(realScreenWidth, MeasureSpec.EXACTLY);
        int heightS = MeasureSpec.makeMeasureSpec(realScreenHeight, MeasureSpec.EXACTLY);
        mSurfaceView.measure(widthS, heightS);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Center the full-screen preview vertically inside this view
        int sufH = mSurfaceView.getMeasuredHeight();
        int selfHeight = getMeasuredHeight();
        // Example: a 2400-pixel preview in an 1800-pixel view gives an offset of 300, so the
        // preview spans -300 to 2100 and equal parts hang off the top and bottom. If this view is
        // taller than the preview, the offset is negative and the preview is pushed down.
        mOffsetY = (sufH - selfHeight) / 2;
        mSurfaceView.layout(0, -mOffsetY, right - left, sufH - mOffsetY);
    }

    private void initView() {
        mTopView = findViewById(R.id.top_view);
        mSurfaceView = findViewById(R.id.surfaceView);
        // A missing enable extra counts as false and stops scanning. The receiver reads
        // mFenviLinManager when a broadcast arrives, so it depends on being registered only after
        // init has created the manager.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean enable = intent.getBooleanExtra("enable", false);
                if (enable)
                    mFenviLinManager.restartScan();
                else
                    mFenviLinManager.stopScan();
            }
        };

    }

    /**
     * Runs from the camera-open callback, so the enable receiver only starts listening once the
     * camera has opened, and it runs again each time onCamera fires.
     */
    private void registerScanEnableListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("lst.scan.enable.action");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, intentFilter);

    }

    /**
     * Returns whichever subject is current. Because init can swap it, an observable taken before a
     * detach stays completed.
     */
    public Observable<MaScanResult> getScanMaResultObservable() {
        return publishSubject;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context context = getContext();
        // Automatic init needs an Activity context. Any other context leaves the host to call
        // init(Activity) itself.
        if (!(context instanceof Activity)) {
            return;
        }
        init();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
        }
        if (mFenviLinManager != null) {
            // Pause, stop and destroy are replayed in that order. Then the manager is removed from
            // the FragmentActivity lifecycle or, for a plain Activity, from the application's
            // activity callbacks.
            if (activity instanceof FragmentActivity) {
                mFenviLinManager.onStateChanged(null, Lifecycle.Event.ON_PAUSE);
                mFenviLinManager.onStateChanged(null, Lifecycle.Event.ON_STOP);
                mFenviLinManager.onStateChanged(null, Lifecycle.Event.ON_DESTROY);
                ((FragmentActivity) activity).getLifecycle().removeObserver(mFenviLinManager);
            } else {
                mFenviLinManager.onActivityPaused(activity);
                mFenviLinManager.onActivityStopped(activity);
                mFenviLinManager.onActivityDestroyed(activity);
                activity.getApplication().unregisterActivityLifecycleCallbacks(mFenviLinManager);
            }
        }
        PageTracker.HitBuilder builder = PageTracker.newCustomHit(TAG);
        builder.setControlName("nDetachedFromWindow");
        builder.send2();
        // Completing the subject ends all current subscriptions, and init creates a new subject on
        // the next attach.
        publishSubject.onComplete();
    }

    /**
     * Only takes effect if set before init, because initCamereaListener copies it into the new
     * manager at that moment.
     */
    public void setMaEngineType(BQCCameraParam.MaEngineType maEngineType) {
        this.maEngineType = maEngineType;
    }

    private void init() {
        Context context = getContext();
        init((Activity) context);
    }

    /**
     * Each call builds a new manager and starts scanning. The callbacks capture the activity
     * argument, and the field is set only after the manager exists.
     */
    public void init(Activity activity) {
        // A completed subject can never emit again, so a repeated init swaps in a fresh one.
        if (publishSubject.hasComplete()) {
            publishSubject = PublishSubject.create();
        }
        requestPermission(activity);
        initCamereaListener(activity);
        this.activity = activity;
    }

    private void initCamereaListener(Activity activity) {
        this.mFenviLinManager = new FenviLinManager(mSurfaceView, activity);
        // A null engine type leaves the manager's own setting untouched.
        if (null != maEngineType)
            this.mFenviLinManager.setMaEngineType(maEngineType);
        this.mFenviLinManager.setCameraListener(new FenviLinManager.FenviLinOpenListener() {
            @Override
            public void onCamera() {
                try {
                    // Only the first camera open in the process fills the shared preview size.
                    // Later opens and other instances reuse it.
                    if (point == null) {
                        Camera camera = mFenviLinManager.getCamera();
                        point = new Point();
                        point.x = camera.getParameters().getPreviewSize().width;
                        point.y = camera.getParameters().getPreviewSize().height;
                    }
                    // The scan rectangle is worked out from the opened camera and the preview's
                    // laid-out width and height, then handed to the manager.
                    Rect scanRect = mTopView.getScanRect(mFenviLinManager.getCamera(), mSurfaceView
                            .getWidth(), mSurfaceView.getHeight());
                    mFenviLinManager.setScanRect(scanRect);
                    mTopView.onStartScan();
                    mTopView.attachCameraManagerAndActivity(mFenviLinManager, activity);
                    registerScanEnableListener();
                } catch (Exception e) {
                    PageTracker.HitBuilder builder = PageTracker.newCustomHit(TAG);
                    builder.setControlName("excep");
                    builder.putProperty("excep", Log.getStackTraceString(e));
                    builder.send2();
                }
            }
        });

        this.mFenviLinManager.setOnLstMaResultListener(new FenviLinManager.LstMaResultListener() {
            public String mLastBarCode = null;
            public long mLastCurrentSystemMills = 0;

            @Override
            public void maResult(MaScanResult[] maScanResult) {

                // Only the first entry of a non-empty batch is used. Null or empty batches do
                // nothing, and they do not restart scanning.
                if (maScanResult != null && maScanResult.length > 0) {

                    MaScanResult mMaScanResult = maScanResult[0];
                    if (!oneShootScan) {
                        // The restart comes before delivery, so it happens even when the first
                        // entry is null.
                        mFenviLinManager.restartScan();
                    }
                    if (mMaScanResult != null) {
                        // The text leaves by two paths: a local broadcast carrying it under
                        // barcode, and the subject for Rx subscribers.
                        Intent intent = new Intent();
                        intent.setAction("lst.scan.barcode.result.action");
                        intent.putExtra("barcode", mMaScanResult.text);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        mLastCurrentSystemMills = System.currentTimeMillis();
                        mLastBarCode = mMaScanResult.text;
                        publishSubject.onNext(mMaScanResult);
                    }

                }
            }
        });

        // Only the proportion and average-gray signals reach the overlay. The other decode
        // callbacks are left empty.
        this.mFenviLinManager.setOnMaSDkDecodeInfo(new IOnMaSDKDecodeInfo() {
            @Override
            public void onGetMaProportion(float v) {
                mTopView.onGetMaProportion(v);
            }

            @Override
            public void onGetMaProportionAndSource(float v, int i) {

            }

            @Override
            public void onGetRecognizeStage(int i) {
            }

            @Override
            public void onGetAvgGray(int i) {
                mTopView.onGetAvgGray(i);
            }

            @Override
            public void onGetWhetherFrameBlur(float v, float v1, boolean b) {

            }
        });
        // Scanning starts last, after the camera, result and decode-info listeners have all been
        // set.
        this.mFenviLinManager.startScan();
    }

    private void requestPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> reqPermissions = new ArrayList<>();
            if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager
                    .PERMISSION_GRANTED) {
                reqPermissions.add(Manifest.permission.CAMERA);
            }
        }
    }


    /**
     * Read on every result, so it can be changed while scanning is running.
     */
    public void setOneShootScan(boolean oneShootScan) {
        this.oneShootScan = oneShootScan;
    }
}
