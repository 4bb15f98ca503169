/*
 * Video chat screen. onCreate reads the Intent extras, creates an ArtcEngine on the application
 * context, sets wake and lock-screen window flags, builds the control and photo-preview fragments,
 * subscribes to the "lst_rtc_chat" event bus to switch between them, and asks for missing runtime
 * permissions. onStart attaches the local renderer and starts the camera preview, and onStop
 * detaches it. onDestroy leaves the channel if the shared RtcSession is marked joined, cancels
 * subscriptions and removes any pending frame listener. Taking a photo grabs one rendered frame
 * and shows it in the preview fragment.
 */
package com.alibaba.wireless.lst.rtc;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.wireless.lst.rtc.control.LiveControlFragment;
import com.alibaba.wireless.lst.rtc.preview.PhotoPreviewFragment;
import com.taobao.artc.api.ArtcEngine;
import com.taobao.artc.api.ArtcException;
import com.taobao.artc.api.ArtcExternalAudioProcess;
import com.taobao.artc.api.ArtcExternalVideoProcess;
import com.taobao.artc.internal.IArtcExternalAudioProcessCallback;
import com.taobao.artc.internal.IArtcExternalVideoProcessCallback;
import com.taobao.artc.utils.ArtcLog;

import app.param.TargetParam;
import app.util3.AppContext;
import app.event2.EventBus2;

import lst.rtc.call.RtcSession;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.EglRenderer;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 视频聊天
 *
 */
public class LiveChatActivity extends AppCompatActivity implements LiveControlFragment.ControlListener,
        IArtcExternalVideoProcessCallback, IArtcExternalAudioProcessCallback {
    public static final String TAG = "LiveChatActivity";
    public static final String RTC_FRAGMENT_CHAT = "rtc_fragment_chat";
    public static final String RTC_FRAGMENT_PREVIEW = "rtc_fragment_preview";

    /**
     * Set inside init to the application context, not to this Activity.
     */
    public Context mContext;
    public ArtcEngine mArtcEngine;
    public CompositeSubscription mCompositeSubscription;
    public SurfaceViewRenderer mLocalRender;
    public Bundle mRtcInfoBundle;
    /**
     * Time of the last accepted camera switch, in milliseconds; onCameraSwitch uses it to allow at
     * most one switch per second.
     */
    public long lastSwitchCameraTime = 0L;

    //配置，渲染，拍照
    public LiveControlFragment mLiveControlFragment;
    public PhotoPreviewFragment mPhotoPreviewFragment;
    /**
     * At most one listener is registered on mLocalRender at a time. onTakePhoto replaces it and
     * onDestroy removes it.
     */
    public EglRenderer.FrameListener mFrameListener;
    /**
     * The fragment currently visible in the container; switchFragment hides it before another
     * fragment is shown.
     */
    public Fragment mCurrentFragment = null;


    private void finishActivity() {
        finish();
    }

    private void init() {
        mCompositeSubscription = new CompositeSubscription();
        // The inline assignment also fills mContext, so mContext is usable only after this line.
        mArtcEngine = ArtcEngine.create(mContext = AppContext.getApplication().getApplicationContext());

        // These flags let the screen turn on, stay on and show above the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        initViews();
        requestPermission();
    }


    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // getExtras() returns null when the Intent has no extras, and that null then becomes
            // the control fragment's arguments.
            mRtcInfoBundle = intent.getExtras();
        }
    }

    private void initEvents() {
        // The subscription goes into mCompositeSubscription so onDestroy cancels it. Events are
        // observed on the main thread because switchFragment commits fragment transactions.
        mCompositeSubscription.add(EventBus2.getInstance("lst_rtc_chat")
                .publishSubject(TargetParam.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TargetParam>() {
                               @Override
                               public void call(TargetParam param) {
                                   try {
                                       // Any value other than RTC_FRAGMENT_CHAT, including null,
                                       // selects the preview fragment. A null param throws inside
                                       // the try block and is silently ignored.
                                       if (RTC_FRAGMENT_CHAT.equals(param.value)) {
                                           //切换至配置页面
                                           switchFragment(mLiveControlFragment);
                                       } else {
                                           //切换至拍照预览页面
                                           switchFragment(mPhotoPreviewFragment);
                                       }
                                   } catch (Exception e) {

                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Errors from the event stream are only printed, and the
                                // subscription ends.
                                throwable.printStackTrace();
                            }
                        }));
    }

    private void initViews() {

        mLocalRender = findViewById(R.id.local_video_view);
        mLocalRender.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);

        mLiveControlFragment = new LiveControlFragment();
        mLiveControlFragment.setArguments(mRtcInfoBundle);
        mLiveControlFragment.setLiveControlListener(this);
        mPhotoPreviewFragment = new PhotoPreviewFragment();
        // Both fragments must exist before initEvents, because its handler switches to them by
        // reference.
        switchFragment(mLiveControlFragment);
        initEvents();
    }

    private void requestPermission() {
        // Below API 23, permissions are granted at install, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.RECORD_AUDIO);
            }
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.CAMERA);
            }

            // Only the permissions still missing are requested, in one dialog with request code 2.
            if (permissionList.size() > 0) {
                ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 2);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_chat);
        // initData must run before init, because initViews passes mRtcInfoBundle to the control
        // fragment. Reversed, the fragment would receive null arguments.
        initData();
        init();
    }

    @Override
    public int onOutputVideoFrame(ArtcExternalVideoProcess.VideoFrame videoFrame) {
        ArtcLog.i(TAG, "onOutputVideoFrame");
        // Both external-processing callbacks only log; this one returns 0.
        return 0;
    }

    @Override
    public void onProcessAudioFrame(ArtcExternalAudioProcess.AudioFrame audioFrame) {
        ArtcLog.i(TAG, "onProcessAudioFrame");
    }

    @Override
    public void onStart() {
        super.onStart();
        ArtcLog.i(TAG, "onStart");

        // An ArtcException from attaching the view or starting preview is logged and does not stop
        // the Activity.
        if (mArtcEngine != null) {

            try {
                mArtcEngine.setLocalView(mLocalRender);
                mArtcEngine.startPreview();
            } catch (ArtcException e) {
                ArtcLog.e(TAG, "error", e);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ArtcLog.i(TAG, "onStop");

        chatStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ArtcLog.i(TAG, "onDestroy");

        // The channel is left before subscriptions are cancelled and the frame listener is
        // removed.
        chatDestroy();
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
        }
        if (mLocalRender != null && mFrameListener != null) {
            mLocalRender.removeFrameListener(mFrameListener);
        }
    }

    @Override
    public void onCameraSwitch() {
        // Debounce example: a switch at 5000 ms sets lastSwitchCameraTime; a tap at 5800 ms is
        // ignored (800 is not over 1000), and one at 6100 ms switches again.
        if (mArtcEngine != null && System.currentTimeMillis() - lastSwitchCameraTime > 1000) {
            mArtcEngine.switchCamera();
            lastSwitchCameraTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onLeave() {
        finishActivity();
    }

    @Override
    public void onTakePhoto() {
        if (mLocalRender != null) {
            // Drops a still-pending listener so repeated taps register only one capture.
            if (mFrameListener != null) {
                mLocalRender.removeFrameListener(mFrameListener);
                mFrameListener = null;
            }

            mFrameListener = new EglRenderer.FrameListener() {
                @Override
                public void onFrame(Bitmap bitmap) {
                    mPhotoPreviewFragment.mPreviewBitmap = bitmap;
                    switchFragment(mPhotoPreviewFragment);
                }
            };
            // The scale 1f asks for the frame at full resolution. The bitmap is handed to the
            // preview fragment before it is shown.
            mLocalRender.addFrameListener(mFrameListener, 1f);
        }
    }

    private void switchFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // On first use the fragment is added, tagged with its class name, and any current fragment
        // is hidden. Afterwards it is only shown while the current fragment is hidden. If the
        // fragment is already current, hide and show cancel out and it stays visible.
        if (!fragment.isAdded()) {
            if (mCurrentFragment != null) {
                transaction.hide(mCurrentFragment);
            }
            transaction.add(R.id.livecontrol_fragment_container, fragment, fragment.getClass().getName());
        } else {
            transaction
                    .hide(mCurrentFragment)
                    .show(fragment);
        }
        mCurrentFragment = fragment;
        transaction.commit();
    }

    public void chatDestroy() {
        // RtcSession's joined flag is shared state. Resetting it stops a later call from leaving
        // the channel a second time.
        if (mArtcEngine != null && RtcSession.getInstance().joined) {
            mArtcEngine.leaveChannel2(null, null);
            RtcSession.getInstance().joined = false;
        }
    }

    public void chatStop() {
        if (mArtcEngine != null) {
            // The view is detached before preview stops, and onStart attaches it again, so the
            // camera is released while the Activity is hidden.
            mArtcEngine.setLocalView(null);
            mArtcEngine.stopPreview();
        }
    }
}
