/*
 * A camera-scanning view for a Flutter plugin: it inflates a layout holding a texture preview and
 * a scan overlay, and each time it is attached it opens a FenviLinManager on that texture. When
 * the camera opens, the overlay supplies the scan rectangle and a local broadcast receiver is
 * registered so other code can pause or resume scanning. Each decoded result plays a beep and is
 * sent to Dart as "scanCompleted" over the MethodChannel. On detach the sound pool is released,
 * the receiver unregistered and the manager taken through pause, stop and destroy, so attach and
 * detach must alternate.
 */
package com.alibaba.wireless.flutter.plugin.media.fenviLin;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.wireless.flutter.plugin.media.R;
import com.alipay.android.phone.lst.as.tool.FenviLinManager;
import com.alipay.android.phone.lst.widget.APTextureView;
import com.alipay.android.phone.lst.widget.ma.ToolScanTopView;
import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanResult;

import app.log.Logger2;
import app.tracking2.PageTracker;
import app.util3.ScreenUtil2;
import zendevio.platform.ZendeVioPlugin;
import camera.preview.MainThreadHelper;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FenviLinView extends FrameLayout {

    public static final String TAG = FenviLinView.class.getSimpleName();

    /**
     * Measured at full screen size in onMeasure and shifted up by offsetY in onLayout, so it can
     * be taller than this view and cropped equally at top and bottom.
     */
    public APTextureView textureView;

    public ToolScanTopView topView;

    public FenviLinManager cameraManager;
    public int offsetY = 0;
    public MethodChannel methodChannel;
    public BroadcastReceiver scanEnableReceiver;

    public SoundPool soundPool;
    /**
     * Set when onDetachedFromWindow releases soundPool, so the next attach builds a fresh pool
     * instead of playing on a released one.
     */
    private boolean soundReleased = false;

    public FenviLinView(@NonNull Context context, MethodChannel methodChannel) {
        this(context, null, methodChannel);

    }

    public FenviLinView(@NonNull Context context, @Nullable AttributeSet attrs, MethodChannel methodChannel) {
        super(context, attrs);
        // The layout must be inflated before initView, because initView finds the overlay and
        // texture by id.
        inflate(context, R.layout.layout_camera_recog, this);
        initView();
        this.methodChannel = methodChannel;
        Logger2.info("CameraView", "onFinishInflate:construct");

    }

    /**
     * This constructor and the next inflate the layout as the others do, but set no method channel.
     */
    public FenviLinView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_camera_recog, this);
        initView();
    }

    public FenviLinView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.layout_camera_recog, this);
        initView();
    }

    public final void startCamera() {

        // getContext() must be an Activity here, otherwise the cast throws ClassCastException.
        Activity activity = ((Activity) getContext());
        // The permission request is made and the camera opened in the same call, without waiting
        // for the user's answer.
        requestCameraPermission(activity);
        openCamera(activity);
    }

    public final void initSound() {

        SoundPool.Builder builder = new SoundPool.Builder();
        // One stream at a time, routed like music; playBeep refers to the sample by the fixed ID 1
        // rather than the value load returns.
        builder.setMaxStreams(1);
        AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder();
        attributesBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        builder.setAudioAttributes(attributesBuilder.build());
        soundPool = builder.build();
        // Reads the plugin's static binding, which must already be set when the view is
        // constructed, since initView calls this from every constructor.
        soundPool.load(ZendeVioPlugin.ActivityHolder.binding.getApplicationContext(), R.raw.scan_success, 1);
    }

    public final void initView() {
        topView = findViewById(R.id.top_view);
        textureView = findViewById(R.id.surfaceView);

        Logger2.info(TAG, "initView");
        PageTracker.HitBuilder init = PageTracker.newCustomHit("FenviLinView");
        init.setControlName("initView");
        init.send2();

        scanEnableReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the "enable" extra counts as false and stops scanning; the
                // receiver only touches cameraManager after onCamera registers it, by which time
                // the manager exists.
                boolean enable = intent.getBooleanExtra("enable", false);
                Logger2.info(TAG, "receiveBroadcast:enable" + enable);
                if (enable) {
                    cameraManager.restartScan();
                } else {
                    cameraManager.stopScan();
                }

            }
        };

        initSound();

    }

    public final void playBeep() {
        // Arguments are sample ID, left and right volume, priority, loop count 0 (play once) and
        // rate 1 (normal speed).
        soundPool.play(1, 1, 1, 0, 0, 1);
    }

    public final void registerScanEnableReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("lst.scan.enable.action");
        Logger2.info(TAG, "registerScanEnableListener");

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(scanEnableReceiver, intentFilter);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // False on the first attach because the constructor's initView already built the pool.
        if (soundReleased) {
            initSound();
            soundReleased = false;
        }
        // Every attach creates a new manager through openCamera.
        startCamera();
        Logger2.info("CameraView", "init:");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The pool is released here and created again in onAttachedToWindow if this view is
        // re-attached.
        soundPool.release();
        soundReleased = true;
        if (scanEnableReceiver != null) {
            Logger2.info(TAG, "receiveBroadcast:onDetachedFromWindow");
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(scanEnableReceiver);
        }
        if (getContext() instanceof Activity) {
            // The manager is driven through the activity's pause, stop and destroy callbacks as
            // though the activity ended, then removed from the application's lifecycle callbacks.
            if (cameraManager != null) {
                Activity activity = (Activity) getContext();
                cameraManager.onActivityPaused(activity);
                cameraManager.onActivityStopped(activity);
                cameraManager.onActivityDestroyed(activity);
                activity.getApplication().unregisterActivityLifecycleCallbacks(cameraManager);
            }

        }
        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("FenviLinView");
        hitBuilder.setControlName("nDetachedFromWindow");
        hitBuilder.send2();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int textureHeight = textureView.getMeasuredHeight();
        // Centres the screen-sized texture vertically: a 2000 px texture in a 1600 px view gives
        // offsetY 200, so it is laid out from -200 to 1800; a shorter texture gives a negative
        // offset and moves down.
        offsetY = (textureHeight - getMeasuredHeight()) / 2;
        // The width is the view's own width, not the texture's measured width.
        textureView.layout(0, -offsetY, right - left, textureHeight - offsetY);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // FrameLayout measures every child first; the texture is then measured again at exactly
        // the screen size, while this view keeps the size super chose.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = ScreenUtil2.getScreenWidth();
        int height = ScreenUtil2.getScreenHeight();
        int newWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        textureView.measure(newWidthMeasureSpec, newHeightMeasureSpec);
    }

    public final void openCamera(Activity activity) {
        // Replaces any earlier manager; listeners must be set before startScan at the end of this
        // method.
        cameraManager = new FenviLinManager(textureView, activity);
        cameraManager.setMaEngineType(BQCCameraParam.MaEngineType.DEFAULT);
        Logger2.info("CameraView", String.valueOf(textureView));
        cameraManager.setCameraListener(new FenviLinManager.FenviLinOpenListener() {
            @Override
            public void onCamera() {
                // Failures here are reported as a tracking hit rather than thrown, and any step
                // after the failing one, including the receiver registration, is skipped.
                try {
                    Rect boxRect = topView.getScanRect(cameraManager.getCamera(),
                            textureView.getWidth(),
                            textureView.getHeight());
                    Logger2.info(TAG, "mOffsetY:" + offsetY);
                    cameraManager.setScanRect(boxRect);
                    Logger2.info("CameraView", "getHeight:" + getHeight());
                    topView.onStartScan();
                    topView.attachCameraManagerAndActivity(cameraManager, activity);
                    registerScanEnableReceiver();
                } catch (Exception e) {
                    PageTracker.HitBuilder exception = PageTracker.newCustomHit(TAG);
                    exception.setControlName("excep");
                    exception.putProperty("excep", Log.getStackTraceString(e));
                    exception.send2();
                }

            }


        });
        cameraManager.setOnLstMaResultListener(new FenviLinManager.LstMaResultListener() {

            // Per-listener time of the last reported result, used to throttle repeated decodes.
            public long lastTime = 0;
            public String lastText;

            @Override
            public void maResult(MaScanResult[] results) {
                // Ignore results arriving within 200 ms of the previous one
                if (System.currentTimeMillis() - lastTime <= 200) {
                    return;
                }

                if (results == null || results.length <= 0) {
                    return;
                }
                // Only the first result is used, and scanning is restarted for any non-empty array
                // even when that entry is null.
                MaScanResult maScanResult = results[0];
                cameraManager.restartScan();
                if (maScanResult != null) {
                    lastTime = System.currentTimeMillis();
                    lastText = maScanResult.text;
                    // Flutter channel calls must run on the platform's main thread, so the beep
                    // and the callback are posted there; the Dart side receives a map with the
                    // text under "data".
                    MainThreadHelper.runOnMainThread(() -> {
                        playBeep();
                        methodChannel.invokeMethod("scanCompleted", Collections.singletonMap( "data", maScanResult.text));
                    });
                }

            }
        });
        // Only average grey and code proportion reach the overlay; the other three decode
        // callbacks are ignored.
        cameraManager.setOnMaSDkDecodeInfo(new IOnMaSDKDecodeInfo() {
            @Override
            public void onGetAvgGray(int i) {
                topView.onGetAvgGray(i);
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

            @Override
            public void onGetWhetherFrameBlur(float v, float v1, boolean b) {

            }
        });
        // Scanning starts only after all listeners are set, and the overlay then gets the manager
        // as its switch callback.
        cameraManager.startScan();
        topView.setSwitchCallback(cameraManager);

    }

    public final void requestCameraPermission(Activity activity) {
        // Runtime camera permission exists only from API 23; below that it is granted at install
        // and nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<String>();
            if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (permissions.size() > 0) {
                // Request code 1; this class does not handle the permission result.
                ActivityCompat.requestPermissions(activity,
                        permissions.toArray(new String[permissions.size()]), 1);
            }
        }
    }


}
