/*
 * Hosts a camera preview and barcode scanner inside a FrameLayout. Each constructor inflates the
 * layout, finds its views and builds a local broadcast receiver that turns scanning on or off.
 * Attaching to a FragmentActivity requests any missing permissions and starts a FenviLinManager on
 * the texture view. When the camera opens, the scan rectangle is worked out from the preview size
 * and the texture's vertical offset, and the enable receiver is registered; each decoded barcode
 * is then sent out as a local broadcast. Detaching unregisters the receiver and drives the manager
 * through pause, stop and destroy.
 */
package com.alibaba.wireless.lst.page.barcodecargo.scanner;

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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.wireless.lst.page.barcodecargo.R;
import com.alipay.android.phone.lst.as.tool.FenviLinManager;
import com.alipay.android.phone.lst.widget.APTextureView;
import com.alipay.android.phone.lst.widget.ma.ToolScanTopView;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanResult;

import app.log.LogConfig;
import app.log.Logger2;
import app.tracking2.PageTracker;
import app.util3.ScreenUtil2;

import java.util.ArrayList;
import java.util.List;

public class CameraViewEmbeded extends FrameLayout {

    public ToolScanTopView topView;

    /**
     * Static, so every instance in the process shares it: it is filled from the first camera that
     * opens and reused afterwards without asking the camera again.
     */
    public static volatile Point previewSize;

    public FenviLinManager cameraManager;
    public APTextureView textureView;
    public BroadcastReceiver scanEnableReceiver;
    /**
     * How far the screen-sized texture view reaches above this view; onLayout sets it and the scan
     * rectangle uses it.
     */
    public int mOffsetY = 0;

    /**
     * Scanning starts right after the permission request without waiting for its result. The cast
     * relies on onAttachedToWindow having checked the context type.
     */
    public final void setupCamera() {
        FragmentActivity activity = (FragmentActivity) getContext();

        requestCameraPermissions(activity);
        startScan(activity);
    }

    public final void initView() {
        topView = (ToolScanTopView) findViewById(R.id.top_view);
        textureView = findViewById(R.id.surfaceView);

        Logger2.info("CameraViewEmbeded", "initView");
        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("CameraViewEmbeded");
        hitBuilder.setControlName("initView");
        hitBuilder.send2();
        // A broadcast that lacks the "enable" extra reads as false and stops scanning. The
        // receiver uses cameraManager, which startScan assigns before onCamera registers the
        // receiver.
        scanEnableReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean enable = intent.getBooleanExtra("enable", false);
                Logger2.info("CameraViewEmbeded", "receiveBroadcast:enable" + enable);
                if (enable) {
                    cameraManager.restartScan();
                } else {
                    cameraManager.stopScan();
                }
            }
        };
    }

    public final void registerScanEnableReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("lst.scan.enable.action");
        Logger2.info("CameraViewEmbeded", "registerScanEnableListener");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(scanEnableReceiver, intentFilter);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Any other context skips camera setup, so cameraManager stays null and detach skips
        // teardown.
        if (!(getContext() instanceof FragmentActivity)) {
            return;
        }

        setupCamera();
        Logger2.info("CameraView", "init:");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scanEnableReceiver != null) {
            Logger2.info("CameraViewEmbeded", "receiveBroadcast:onDetachedFromWindow");
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(scanEnableReceiver);
        }

        if (cameraManager != null) {
            // The cast holds because cameraManager is only created when the context is a
            // FragmentActivity. The three events are sent in lifecycle order so the manager shuts
            // down as though the activity had ended; afterwards it is removed from the activity's
            // lifecycle observers.
            cameraManager.onStateChanged((LifecycleOwner) getContext(), Lifecycle.Event.ON_PAUSE);
            cameraManager.onStateChanged((LifecycleOwner) getContext(), Lifecycle.Event.ON_STOP);
            cameraManager.onStateChanged((LifecycleOwner) getContext(), Lifecycle.Event.ON_DESTROY);

            if (getContext() instanceof FragmentActivity) {
                ((FragmentActivity) getContext()).getLifecycle().removeObserver(cameraManager);
            }
        }

        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("CameraViewEmbeded");
        hitBuilder.setControlName("nDetachedFromWindow");
        hitBuilder.send2();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centres the screen-sized texture vertically and crops it equally top and bottom.
        // Example: texture height 2340 and view height 1200 give mOffsetY 570, so the texture
        // spans -570 to 1770. A view taller than the screen gives a negative offset.
        int h = textureView.getMeasuredHeight();

        mOffsetY = (h - getMeasuredHeight()) / 2;
        textureView.layout(0, -mOffsetY, right - left, h-mOffsetY);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The texture is measured at exactly the screen size, whatever spec this view receives;
        // onLayout then offsets it.
        int width = ScreenUtil2.getScreenWidth();
        int height = ScreenUtil2.getScreenHeight();

        int widthMeasureSpec2 = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightMeasureSpec2 = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        textureView.measure(widthMeasureSpec2, heightMeasureSpec2);
    }

    /**
     * Every constructor inflates the same layout and calls initView, so the views and receiver
     * exist before attach.
     */
    public CameraViewEmbeded(@NonNull Context context) {
        this(context, null);
    }

    public CameraViewEmbeded(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        FrameLayout.inflate(context, R.layout.layout_camera_recog, this);
        initView();
        Logger2.info("CameraView", "onFinishInflate:construct");
    }

    public CameraViewEmbeded(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FrameLayout.inflate(context, R.layout.layout_camera_recog, this);
        initView();
    }

    public CameraViewEmbeded(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        FrameLayout.inflate(context, R.layout.layout_camera_recog, this);
        initView();
    }

    /**
     * Only permissions not yet granted are requested, and nothing is requested below API 23.
     */
    public final void requestCameraPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            // 检查权限
            if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (permissions.size() > 0) {
                ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), 1);
            }
        }
    }

    public final void startScan(FragmentActivity activity) {
        cameraManager = new FenviLinManager(textureView, activity);
        Logger2.info("CameraView", String.valueOf(textureView));
        cameraManager.setCameraListener(new FenviLinManager.FenviLinOpenListener() {

            @Override
            public void onCamera() {
                try {
                    // The preview size is read once and cached in the static field.
                    if (previewSize == null) {
                        Camera camera = cameraManager.getCamera();
                        previewSize = new Point();
                        previewSize.x = camera.getParameters().getPreviewSize().width;
                        previewSize.y = camera.getParameters().getPreviewSize().height;
                    }

                    float cameraWidth = previewSize.x;
                    float cameraHeight = previewSize.y;

                    // 相机预览尺寸要横过来处理
                    float widthPct = cameraWidth / textureView.getHeight();
                    float heightPct = cameraHeight / textureView.getWidth();

                    Logger2.info("CameraViewEmbeded", "rateX:" + widthPct);
                    Logger2.info("CameraViewEmbeded", "rateY:" + heightPct);

                    // Maps this view's visible band of the texture into preview coordinates, with
                    // x following the texture's height. Example: preview 1920x1080, texture
                    // 1080x2340, mOffsetY 570, view 1080x1200 give widthPct ≈0.8205 and heightPct
                    // 1, so Rect(467, 0, 1452, 1080).
                    Rect scanRect = new Rect(
                            (int) (mOffsetY * widthPct)
                            , 0
                            , (int) ((mOffsetY + getHeight()) * widthPct)
                            , (int) (getWidth() * heightPct));

                    Logger2.info("CameraViewEmbeded", "mOffsetY:" + mOffsetY);
                    cameraManager.setScanRect(scanRect);

                    Logger2.info("CameraView", "getHeight:" + getHeight());

                    topView.onStartScan();
                    topView.attachCameraManagerAndActivity(cameraManager, activity);
                    registerScanEnableReceiver();
                } catch (Exception e) {
                    PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("CameraViewEmbeded");
                    hitBuilder.setControlName("excep");

                    hitBuilder.putProperty("excep", Log.getStackTraceString(e));
                    hitBuilder.send2();
                }
            }
        });
        cameraManager.setOnLstMaResultListener(new FenviLinManager.LstMaResultListener() {

            public String lastText;

            // Only the first result is used. Scanning restarts before the broadcast so the next
            // code can be read, and a null first entry just restarts. The toast appears only when
            // logging is enabled.
            @Override
            public void maResult(MaScanResult[] maScanResults) {
                if (maScanResults == null || maScanResults.length <= 0) {
                    return;
                }
                MaScanResult result = maScanResults[0];
                cameraManager.restartScan();
                if (result != null) {
                    if (LogConfig.isEnabled()) {
                        Toast.makeText(getContext(), "条码已识别:" + result.text, Toast.LENGTH_SHORT).show();
                    }

                    // Listeners get the decoded text under the "barcode" extra.
                    Intent intent = new Intent();
                    intent.setAction("lst.scan.barcode.result.action");
                    intent.putExtra("barcode", result.text);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                    long current = System.currentTimeMillis();
                    this.lastText = result.text;
                }
            }
        });

        // Only the gray level and proportion readings reach the top view; the other decode
        // callbacks do nothing.
        cameraManager.setOnMaSDkDecodeInfo(new IOnMaSDKDecodeInfo() {
            @Override
            public void onGetAvgGray(int i) {
                topView.onGetAvgGray(i);
            }

            @Override
            public void onGetWhetherFrameBlur(float v, float v1, boolean b) {

            }

            @Override
            public void onGetMaProportion(float v) {
                topView.onGetMaProportion(v);
            }

            @Override
            public void onGetMaProportionAndSource(float v, int i) {

            }

            @Override
            public void onGetRecognizeStage(int i) {

            }
        });
        // All listeners are set before scanning starts.
        cameraManager.startScan();
    }
}
