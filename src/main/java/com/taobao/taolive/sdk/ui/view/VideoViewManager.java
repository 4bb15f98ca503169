/*
 * Keeps one process-wide live video player view, builds and configures it on demand, and hands it
 * to screens that attach it to their own layouts. Player callbacks, engine room-status events,
 * phone-call state and app background or foreground changes all flow into this manager. It updates
 * its flags from them and fans each event out to the registered IOnVideoStatusListener objects.
 * toSmall moves a playing view out of its parent into a floating window added through
 * WindowManager and remembers that parent; toLarge removes the window and puts the view back at
 * index 0. destroy tears down the registrations and views and clears the static instance, so the
 * next getInstance builds a fresh manager.
 */
package com.taobao.taolive.sdk.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoViewConfig;
import com.taobao.taolive.sdk.R;
import com.taobao.taolive.sdk.core.TBLiveRuntime;
import com.taobao.taolive.sdk.core.TBLiveVideoEngine;
import com.taobao.taolive.sdk.core.interfaces.IAppBackgroundStrategy;
import com.taobao.taolive.sdk.core.interfaces.ILoginStrategy;
import com.taobao.taolive.sdk.core.interfaces.ISmallWindowStrategy;
import com.taobao.taolive.sdk.core.interfaces.IVideoStatusChangeListener;
import com.taobao.taolive.sdk.model.TBLiveDataModel;
import com.taobao.taolive.sdk.model.common.VideoInfo;
import com.taobao.taolive.sdk.permisson.PermissonUtils;
import com.taobao.taolive.sdk.utils.AndroidUtils;
import com.taobao.taolive.sdk.utils.DensityUtil;
import com.taobao.taolive.sdk.utils.TaoLiveConfig;
import com.taobao.taolive.sdk.utils.TaoLog;
import com.taobao.taolive.sdk.utils.VideoStatus;
import com.taobao.taolive.sdk.utils.VideoViewAdapter;

import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoViewManager {
    /**
     * Action that mExternReceiver listens for; receiving it hides the floating window, pauses the
     * player and sets mPauseVideo.
     */
    public final static String ON_VIDEO_START_ACTION = "com.taobao.avplayer.start";
    public static final String TAG = "VideoViewManager";
    /**
     * Set lazily by getInstance and nulled in destroy, so a later getInstance constructs a new
     * manager with new registrations.
     */
    public static VideoViewManager sVideoViewManager;
    /**
     * True from a successful toSmall until toLarge runs with a remembered parent; a failed addView
     * in toSmall and destroy also clear it.
     */
    public boolean mInSmallMode = false;
    /**
     * Target of every fan-out loop. destroy sets it to null, after which registerListener and
     * unRegisterListener on that instance do nothing and the loops are skipped.
     */
    public ArrayList<IOnVideoStatusListener> mListeners = new ArrayList<>();
    public AppLifecyclerListener mAppLifecyclerListener;
    /**
     * Written by the background and foreground callbacks; notifyAnchorBack reads it to skip
     * restarting playback while the app is in the background.
     */
    public boolean mAppInBackground = false;
    public String mVideoPath;
    public TaoLiveVideoView mTaoVideoView;
    public FloatingVideoView mFloatingVideoView;
    /**
     * Records that the phone listener itself paused playback, so the idle state resumes only that
     * pause and never one made elsewhere.
     */
    public boolean pauseByTelephone = false;
    public TelephonyManager mTelephonyManager;
    /**
     * Set by completion and room end, cleared by prepared, error and info callbacks; toLarge reads
     * it so a finished video is not restarted.
     */
    public boolean mHasCompleted = false;
    /**
     * Copied into the floating view by toSmall through setAnchorLeave.
     */
    public boolean mIsAnchorLeave = false;
    /**
     * Mirrors mAppInBackground: set true in the background callback and false in the foreground
     * one.
     */
    public volatile boolean mIsBg2Fg = false;
    /**
     * Parent the player view was detached from in toSmall. Both toLarge and the toSmall failure
     * path reattach the view to it at index 0. It is not cleared by toLarge.
     */
    public ViewGroup mOldParent;
    /**
     * Built in initVideoView; notifyTaoLiveVideoViewConfig later overwrites only its
     * mMediaSourceType from engine data.
     */
    public TaoLiveVideoViewConfig mTaoLiveVideoViewConfig;
    /**
     * Built once by getLayoutParams and then reused; toSmall rewrites its width, height, x and y
     * on every call through the same object.
     */
    public WindowManager.LayoutParams mWMParams;
    /**
     * Anchor leave and anchor back events release or restart the player only while this is
     * VIDEO_NORMAL_STATUS.
     */
    public VideoStatus mVideoStatus = VideoStatus.VIDEO_NORMAL_STATUS;

    /**
     * When true, going to the background leaves the player untouched but still hides the floating
     * window.
     */
    public boolean mIgnorAppBack = false;
    public String mSubBusinessType;
    // 其他播放器开始播放时置为true
    public boolean mPauseVideo = false;
    /**
     * Stays -2 until createVideoView is called with a device level. initVideoView writes it into
     * the config as text, so the default yields "deviceLevel:-2".
     */
    public int mDeviceLevel = -2;

    public BroadcastReceiver mExternReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TaoLog.Logi(TAG, "onReceive------ON_VIDEO_START_ACTION");
            String action = intent.getAction();
            // The isEmpty check keeps a null action from reaching equals.
            if (!TextUtils.isEmpty(action) && action.equals(ON_VIDEO_START_ACTION)) {
                //停止小窗口播放
                VideoViewManager.this.destroySmallVideoView();
                // Only this receiver sets the flag; clearPauseVideo or destroy resets it.
                mPauseVideo = true;
            }
        }
    };

    /**
     * When an application context exists, the constructor replaces this instance with an identical
     * listener before registering it. That replacement is the one passed to TelephonyManager and
     * later unregistered in destroy.
     */
    public PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Without a player view there is nothing to pause or resume.
            if (mTaoVideoView == null) {
                return;
            }
            switch (state) {
                // 通话等待接听
                case TelephonyManager.CALL_STATE_RINGING:
                    // 通话中
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // The flag is set only when a playing view is actually paused, so the idle
                    // branch cannot start a view that was already paused before the call.
                    if (mTaoVideoView.isPlaying()) {
                        mTaoVideoView.pause();
                        pauseByTelephone = true;
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // For example, if the user paused before a call, pauseByTelephone stays false
                    // and the view stays paused when the call ends.
                    if (!mTaoVideoView.isPlaying()) {
                        if (pauseByTelephone) {
                            mTaoVideoView.start();
                            pauseByTelephone = false;
                        }
                    }
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * Maps engine status codes to the notify methods; codes other than 1, 3, 4 and 5 are ignored.
     * data is cast to TBLiveDataModel only for code 1.
     */
    public IVideoStatusChangeListener mVideoStatusListener = new IVideoStatusChangeListener() {
        @Override
        public void onStatusChange(int status, Object data) {
            switch (status) {
                case 4:
                    // anchor back
                    notifyAnchorBack();
                    break;
                case 5:
                    // room end
                    notifyEnd();
                    break;
                case 3:
                    // anchor leave
                    notifyAnchorLeave();
                    break;
                case 1:
                    // video info update
                    notifyTaoLiveVideoViewConfig((TBLiveDataModel) data);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registers with the application context, the background strategy, the telephony service and
     * the video engine. If there is no application context it returns before any of these, leaving
     * the manager unregistered.
     */
    public VideoViewManager() {
        Context context = TBLiveRuntime.getInstance().getApplication();
        if (context == null) {
            return;
        }
        // destroy unregisters this receiver.
        context.registerReceiver(mExternReceiver, new IntentFilter(ON_VIDEO_START_ACTION));
        IAppBackgroundStrategy appBackgroundStrategy = TBLiveRuntime.getInstance().getAppBackgroundStrategy();
        if (appBackgroundStrategy != null) {
            appBackgroundStrategy.setAppBackgroundListener(new IAppBackgroundStrategy.IAppBackgroundListener() {
                @Override
                public void onAppInBackgroud() {
                    // Backgrounding pauses or releases the player unless
                    // PermissonUtils.watingForFloatWindowPermisson() returns true or mIgnorAppBack
                    // is set.
                    if (!PermissonUtils.watingForFloatWindowPermisson() && !mIgnorAppBack) {
                        setAudioOnly();
                    }
                    if (mAppLifecyclerListener != null) {
                        mAppLifecyclerListener.onAppInBackgroud();
                    }
                    // With mIgnorAppBack set, the player keeps its state but the floating window
                    // is still hidden.
                    if (mIgnorAppBack) {
                        if (mFloatingVideoView != null) {
                            mFloatingVideoView.setVisibility(View.GONE);
                        }
                    }
                    mAppInBackground = true;
                    mIsBg2Fg = true;
                }

                @Override
                public void onAppInForeground() {
                    if (mAppLifecyclerListener != null) {
                        mAppLifecyclerListener.onAppInForegroud();
                    }
                    mAppInBackground = false;
                    mIsBg2Fg = false;
                }
            });
        }

        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        mPhoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (mTaoVideoView == null) {
                    return;
                }
                switch (state) {
                    // 通话等待接听
                    case TelephonyManager.CALL_STATE_RINGING:
                        // 通话中
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        if (mTaoVideoView.isPlaying()) {
                            mTaoVideoView.pause();
                            pauseByTelephone = true;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (!mTaoVideoView.isPlaying()) {
                            if (pauseByTelephone) {
                                mTaoVideoView.start();
                                pauseByTelephone = false;
                            }
                        }
                        break;
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // Any exception from listen is swallowed, so construction still goes on to register the
        // engine listener.
        try {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
        }
        // destroy removes this registration with unRegisterStatusChangeListener.
        TBLiveVideoEngine.getInstance().registerStatusChangeListener(mVideoStatusListener);
    }

    public void changeVideoStatus(VideoStatus videoStatus) {
        mVideoStatus = videoStatus;
    }

    public VideoStatus videoStatus() {
        return mVideoStatus;
    }

    public static VideoViewManager getInstance() {
        // Creates the manager on the first call and again after destroy has cleared
        // sVideoViewManager.
        if (sVideoViewManager == null) {
            sVideoViewManager = new VideoViewManager();
        }
        return sVideoViewManager;
    }

    /**
     * Forwards player click events unchanged to every listener. It is registered on the view in
     * initVideoView and unregistered in destroy.
     */
    public IMediaPlayer.OnVideoClickListener mVideoClickListener = new IMediaPlayer.OnVideoClickListener() {
        @Override
        public void onClick(int event, int w, int h, int length, int cost, String message) {
            if (mListeners != null && mListeners.size() > 0) {
                for (IOnVideoStatusListener listener : mListeners) {
                    listener.onVideoClick(event, w, h, length, cost, message);
                }
            }
        }
    };

    private void notifyTaoLiveVideoViewConfig(TBLiveDataModel tbLiveDataModel) {
        // Does nothing before initVideoView has built a config, or when the model or its
        // mVideoInfo is null.
        if (mTaoLiveVideoViewConfig != null && tbLiveDataModel != null) {
            VideoInfo videoInfo = tbLiveDataModel.mVideoInfo;
            if (videoInfo != null) {
                mTaoLiveVideoViewConfig.mMediaSourceType = videoInfo.pushFeature;
            }
        }
    }

    // 主动离开
    private void notifyAnchorLeave() {
        mIsAnchorLeave = true;
        if (mListeners != null && mListeners.size() > 0) {
            for (IOnVideoStatusListener l : mListeners) {
                l.onAnchorLeave();
            }
        }
        // In any status other than normal, the view is left as it is.
        if (mTaoVideoView != null && mVideoStatus == VideoStatus.VIDEO_NORMAL_STATUS) {
            mTaoVideoView.release();
        }
    }

    // 主播回来
    private void notifyAnchorBack() {
        mIsAnchorLeave = false;
        if (mListeners != null && mListeners.size() > 0) {
            for (IOnVideoStatusListener l : mListeners) {
                l.onAnchorBack();
            }
        }

        // app在后台
        if (mAppInBackground) {
            return;
        }
        // 小窗口模式，但是小窗口未显示
        if (inSmallMode() && !isSmallVideoViewShow()) {
            return;
        }

        if (mTaoVideoView != null && mVideoStatus == VideoStatus.VIDEO_NORMAL_STATUS) {
            mTaoVideoView.setFirstRenderTime();
            mTaoVideoView.start();
        }
    }

    // 直播结束
    private void notifyEnd() {
        // Marking completion here keeps toLarge from restarting a room that has ended.
        mHasCompleted = true;
        if (mListeners != null && mListeners.size() > 0) {
            for (IOnVideoStatusListener l : mListeners) {
                l.onEnd();
            }
        }
    }

    /**
     * Builds a new player view with one VideoViewAdapter serving as config, log and monitor
     * adapter. It applies a config tagged "TBLive", adding the user id when a login strategy
     * exists, and wires every player callback into a listener fan-out. It is reached only through
     * createVideoView when mTaoVideoView is null.
     */
    private void initVideoView(final Context context) {
        TaoLog.Logi(TAG, "initVideoView-----");
        mTaoVideoView = new TaoLiveVideoView(context);
        VideoViewAdapter vp = new VideoViewAdapter();
        mTaoVideoView.setConfigAdapter(vp);
        mTaoVideoView.setLogAdapter(vp);
        mTaoVideoView.setMonitorAdapter(vp);
        ILoginStrategy loginStrategy = TBLiveRuntime.getInstance().getLoginStrategy();
        if (loginStrategy != null) {
            mTaoLiveVideoViewConfig = new TaoLiveVideoViewConfig("TBLive", loginStrategy.getUserId());
        } else {
            mTaoLiveVideoViewConfig = new TaoLiveVideoViewConfig("TBLive");
        }
        mTaoLiveVideoViewConfig.mRenderType = 2;
        // mSubBusinessType and mDeviceLevel must be set before this runs. Later createVideoView
        // calls do not rebuild the config of an existing view.
        if (!TextUtils.isEmpty(mSubBusinessType)) {
            mTaoLiveVideoViewConfig.mSubBusinessType = mSubBusinessType;
        }
        mTaoLiveVideoViewConfig.mDeviceLevel = "deviceLevel:" + mDeviceLevel;
        // The config is applied here; notifyTaoLiveVideoViewConfig edits this same object
        // afterwards.
        mTaoVideoView.initConfig(mTaoLiveVideoViewConfig);
        mTaoVideoView.setBackgroundColor(context.getResources().getColor(R.color.tblivesdk_text_color_gray));
        mTaoVideoView.setSurfaceListener(new TaoLiveVideoView.SurfaceListener() {
            @Override
            public void onSurfaceCreated() {
                TaoLog.Logi(TAG, "OnSurfaceCreated-----");
                if (mListeners != null && mListeners.size() > 0) {
                    for (IOnVideoStatusListener l : mListeners) {
                        l.onSurfaceCreated();
                    }
                }
            }

            @Override
            public void onSurfaceDestroyed() {

            }
        });
        mTaoVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mediaPlayer) {
                TaoLog.Logi(TAG, "onPrepared-----");
                // A new prepare means the stream is live again, so the completion flag from a
                // previous playback is cleared.
                mHasCompleted = false;

                if (mListeners != null && mListeners.size() > 0) {
                    for (IOnVideoStatusListener l : mListeners) {
                        l.onPrepared();
                    }
                }
            }
        });
        mTaoVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mediaPlayer, int what, int extra) {
                TaoLog.Logi(TAG, "onError-----");
                mHasCompleted = false;

                if (mListeners != null && mListeners.size() > 0) {
                    for (int i = 0; i < mListeners.size(); i++) {
                        mListeners.get(i).onError(mediaPlayer, what, extra);
                    }
                }
                // Returns false whatever the listeners return.
                return false;
            }
        });
        mTaoVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mediaPlayer, long what, long extra, long flag, Object obj) {
                TaoLog.Logi(TAG, "onInfo-----");
                // Every info event clears the completion flag, so an info event that arrives after
                // completion marks the video as not completed again.
                mHasCompleted = false;

                if (mListeners != null && mListeners.size() > 0) {
                    for (IOnVideoStatusListener l : mListeners) {
                        l.onInfo(mediaPlayer, what, extra, obj);
                    }
                }
                // As with onError, the listeners' return values are ignored.
                return false;
            }
        });
        mTaoVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mediaPlayer) {
                TaoLog.Logi(TAG, "onCompletion-----");
                // toLarge reads this flag to decide whether a resume request may start the view.
                mHasCompleted = true;

                if (mListeners != null && mListeners.size() > 0) {
                    for (int i = 0; i < mListeners.size(); i++) {
                        mListeners.get(i).onCompletion(mediaPlayer);
                    }
                }
            }
        });

        mTaoVideoView.registerOnVideoClickListener(mVideoClickListener);

        mTaoVideoView.registerOnStartListener(new TaoLiveVideoView.OnStartListener() {
            @Override
            public void onStart(IMediaPlayer iMediaPlayer) {
                if (mListeners != null && mListeners.size() > 0) {
                    for (IOnVideoStatusListener l : mListeners) {
                        l.onStart(iMediaPlayer);
                    }
                }
            }
        });

        mTaoVideoView.registerOnPauseListener(new TaoLiveVideoView.OnPauseListener() {
            @Override
            public void onPause(IMediaPlayer iMediaPlayer) {
                if (mListeners != null && mListeners.size() > 0) {
                    for (IOnVideoStatusListener l : mListeners) {
                        l.onPause(iMediaPlayer);
                    }
                }
            }
        });
    }

    private boolean isLiveStatus() {
        // A missing view or config yields false.
        return mTaoVideoView != null && mTaoVideoView.getConfig() != null
                && mTaoVideoView.getConfig().mScenarioType == 0;
    }

    private boolean useSystemAlertWindow() {
        // From API 24 this always returns true, but getLayoutParams tests the overlay type first,
        // so it only decides on API 24 and 25.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return true;
        }
        try {
            int result = ContextCompat.checkSelfPermission(TBLiveRuntime.getInstance().getApplication(),
                    "android.permission.SYSTEM_ALERT_WINDOW");
            // Below API 24 it is true only when the permission is granted and the level is below
            // 19; for example, API 21 yields false and the window type becomes TYPE_PHONE.
            return result == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
        } catch (NoSuchMethodError e) {
            TaoLog.Logd(TAG, "support-v4 is too old (checkSelfPermission() not found)");
            return false;
        }
    }

    private boolean useApplicationOverLay() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * The window type is chosen once: API 26 and up gets TYPE_APPLICATION_OVERLAY, 24 and 25 get
     * TYPE_SYSTEM_ALERT. Below that it is TYPE_SYSTEM_ALERT only when useSystemAlertWindow holds,
     * and TYPE_PHONE otherwise.
     */
    public WindowManager.LayoutParams getLayoutParams() {
        String temp = "SDK VERSION = " + Build.VERSION.SDK_INT;
        if (mWMParams == null) {
            mWMParams = new WindowManager.LayoutParams();

            if (useApplicationOverLay()) {
                mWMParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (useSystemAlertWindow()) {
                mWMParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            } else {
                mWMParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            mWMParams.format = PixelFormat.RGBA_8888;
            // NOT_TOUCH_MODAL with NOT_FOCUSABLE lets touches outside the window and key input
            // reach the app underneath.
            mWMParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            mWMParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            // 设置悬浮窗口长宽数据
            mWMParams.gravity = Gravity.LEFT | Gravity.TOP;
            // With LEFT|TOP gravity, the x and y that toSmall computes are pixel offsets from the
            // top-left corner of the screen.
            mWMParams.x = 0;
            mWMParams.y = 0;
            mWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            mWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        return mWMParams;
    }

    public boolean isAppInBackground() {
        return this.mAppInBackground;
    }

    public TaoLiveVideoView createVideoView(Context context) {
        TaoLog.Logi(TAG, "createVideoView------");
        // The single view is built on the first call and reused after that; it is detached from
        // any current parent so the caller can add it to a new one.
        if (mTaoVideoView == null) {
            initVideoView(context);
        }
        ViewGroup parent = (ViewGroup) mTaoVideoView.getParent();
        if (parent != null) {
            parent.removeView(mTaoVideoView);
        }
        return mTaoVideoView;
    }

    public TaoLiveVideoView createVideoView(Context context, String subBusinessType, int deviceLevel) {
        // An empty subBusinessType keeps the previous value. Both arguments only affect the config
        // when this call is the one that builds the view.
        if (!TextUtils.isEmpty(subBusinessType)) {
            this.mSubBusinessType = subBusinessType;
        }
        this.mDeviceLevel = deviceLevel;
        return createVideoView(context);
    }

    public TaoLiveVideoView getTaoVideoView() {
        return mTaoVideoView;
    }

    /**
     * Unregisters telephony, removes the floating window, releases the player, then drops the
     * listeners, the receiver and the engine registration before resetting the flags. The manager
     * is left unusable except through a fresh getInstance.
     */
    public void destroy() {
        mVideoStatus = VideoStatus.VIDEO_NORMAL_STATUS;
        mAppLifecyclerListener = null;
        if (mTelephonyManager != null && mPhoneStateListener != null) {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            mTelephonyManager = null;
            mPhoneStateListener = null;
        }

        try {
            // If removeView throws, the remaining floating-window steps are skipped, but teardown
            // continues.
            if (mFloatingVideoView != null && mWindowManager != null) {
                mWindowManager.removeView(mFloatingVideoView);
                mFloatingVideoView.destroy();
                mFloatingVideoView = null;
            }
        } catch (Exception e) {
        }

        if (mTaoVideoView != null) {
            mTaoVideoView.unregisterOnVideoClickListener(mVideoClickListener);
            mTaoVideoView.release();
            mTaoVideoView = null;
        }
        mInSmallMode = false;
        if (mListeners != null) {
            mListeners.clear();
            mListeners = null;
        }
        try {
            // If the constructor returned early, the receiver was never registered and
            // unregisterReceiver throws; the exception is caught here.
            TBLiveRuntime.getInstance().getApplication().unregisterReceiver(mExternReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TBLiveVideoEngine.getInstance().unRegisterStatusChangeListener(mVideoStatusListener);

        mWMParams = null;
        mOldParent = null;
        // Clearing the singleton makes the next getInstance construct a new manager.
        sVideoViewManager = null;
        mHasCompleted = false;
        mIsAnchorLeave = false;
        mAppInBackground = false;
        mInSmallMode = false;
        mWindowManager = null;
        mIgnorAppBack = false;
        mSubBusinessType = null;
        mPauseVideo = false;
    }

    public void pause() {
        if (mTaoVideoView != null) {
            mTaoVideoView.pause();
        }
    }

    public void start() {
        if (mTaoVideoView != null) {
            mTaoVideoView.start();
        }
    }

    public void seekTo(int time) {
        if (mTaoVideoView != null) {
            mTaoVideoView.seekTo(time);
        }
    }

    public boolean inSmallMode() {
        return mInSmallMode;
    }

    /**
     * Only hides and pauses: the window stays added and mInSmallMode is unchanged, so toLarge can
     * still remove the window later.
     */
    public void destroySmallVideoView() {
        TaoLog.Logi(TAG, "hide small video view");
        if (mFloatingVideoView != null) {
            mFloatingVideoView.setVisibility(View.GONE);
        }
        if (mTaoVideoView != null) {
            mTaoVideoView.pause();
        }
    }

    public void registerListener(IOnVideoStatusListener listener) {
        // Null and duplicate listeners are ignored, and every call is a no-op once destroy has
        // nulled the list.
        if (mListeners != null && listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterListener(IOnVideoStatusListener listener) {
        if (mListeners != null && listener != null && mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    public void setIgnorAppBack(boolean ignorAppBack) {
        mIgnorAppBack = ignorAppBack;
    }

    public void setAppLifecyclerListener(AppLifecyclerListener l) {
        mAppLifecyclerListener = l;
    }

    /**
     * Hides the floating window, then TaoLiveConfig.isRealsePlayer() decides between releasing the
     * player and pausing it.
     */
    private void setAudioOnly() {
        TaoLog.Logi(TAG, "App on background, set audio only.");
        if (mFloatingVideoView != null) {
            mFloatingVideoView.setVisibility(View.GONE);
        }
        if (mTaoVideoView != null) {
            if (TaoLiveConfig.isRealsePlayer()) {
                mTaoVideoView.release();
            } else {
                mTaoVideoView.pause();
            }
        }
    }

    public boolean isSmallVideoViewShow() {
        // Reports whether the player is playing; the floating window's visibility is not checked.
        if (mTaoVideoView != null) {
            return mTaoVideoView.isPlaying();
        }
        return false;
    }

    /**
     * Fetched lazily in toSmall; toLarge and destroy use it to remove the floating view.
     */
    public WindowManager mWindowManager;

    // 正在播放时把视频移到悬浮小窗口中
    public boolean toSmall(Context context, final String liveId, final int type, final boolean isRecommend) {
        // Only a playing view can go small; otherwise the method returns false and changes
        // nothing.
        if (mTaoVideoView != null && mTaoVideoView.isPlaying()) {
            mInSmallMode = true;
            mOldParent = (ViewGroup) mTaoVideoView.getParent();
            if (mOldParent != null) {
                mOldParent.removeView(mTaoVideoView);
            }

            if (mWindowManager == null) {
                mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }

            // The floating view is made once per small-mode session. Its click listener keeps the
            // liveId and type from the call that created it, while setType below updates the view
            // on each call.
            if (mFloatingVideoView == null) {
                mFloatingVideoView = new FloatingVideoView(context, mTaoVideoView, isRecommend);
                mFloatingVideoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String bizType = "living";
                        // Type 1 reports "replay"; any other value reports "living".
                        if (type == 1) {
                            bizType = "replay";
                        }
                        ISmallWindowStrategy smallWindowStrategy = TBLiveRuntime.getInstance().getSmallWindowStrategy();
                        if (smallWindowStrategy != null) {
                            smallWindowStrategy.onSmallWindowClick(view, liveId, bizType);
                        }
                    }
                });
            }
            mFloatingVideoView.setType(type);
            mFloatingVideoView.setAnchorLeave(mIsAnchorLeave);
            WindowManager.LayoutParams smallWMParams = getLayoutParams();

            // 视频宽高的适配
            int width = 0;
            int height = 0;
            if (mTaoVideoView != null) {
                width = mTaoVideoView.getVideoWidth();
                height = mTaoVideoView.getVideoHeight();
                mTaoVideoView.blockTouchEvent(false);
            }
            // The height is a third of the screen width and the width follows the video's aspect
            // ratio. For example, a 1080 px screen and 1280x720 video give a height of 360 and a
            // width of 360*1280/720 = 640. An unknown size falls back to 9:16, giving 360*9/16 =
            // 202 after integer division.
            if (width > 0 && height > 0) {
                smallWMParams.height = AndroidUtils.getScreenWidth(context) / 3;
                smallWMParams.width = smallWMParams.height * width / height;
            } else {
                smallWMParams.height = AndroidUtils.getScreenWidth(context) / 3;
                smallWMParams.width = smallWMParams.height * 9 / 16;
            }

            // At density 3, 12 dp is 36 px, so the 640 px width becomes 712.
            int paddingValue = DensityUtil.dip2px(context, 12);
            // 悬浮窗左右两侧留出padding
            smallWMParams.width += paddingValue * 2;

            // mWMParams is the same object as smallWMParams, so this places the window at the
            // right edge. Continuing the example, x = 1080-712 = 368 and, on a 1920 px high
            // screen, y = 1920-360-252 = 1308.
            mWMParams.x = AndroidUtils.getScreenWidth(context) - smallWMParams.width;
            mWMParams.y = AndroidUtils.getScreenHeight(context) - smallWMParams.height - paddingValue * 7;
            try {
                mWindowManager.addView(mFloatingVideoView, smallWMParams);
                TaoLog.Logi(TAG, "add small video view.");
            } catch (Exception e) {
                TaoLog.Logd(TAG, e.toString());
                // On failure the video view goes back to its old parent and small mode is cleared.
                ViewGroup floatingParent = (ViewGroup) mTaoVideoView.getParent();
                if (floatingParent != null) {
                    floatingParent.removeView(mTaoVideoView);
                }
                mFloatingVideoView.destroy();
                mFloatingVideoView = null;
                if (mOldParent != null) {
                    // Index 0 puts the player beneath the parent's other children, matching
                    // toLarge.
                    mOldParent.addView(mTaoVideoView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                // The method reports failure so the caller knows the view is back in its old
                // parent.
                mInSmallMode = false;
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * True after the start broadcast has been received; clearPauseVideo or destroy resets it.
     */
    public boolean isPauseVideo() {
        return mPauseVideo;
    }

    public void clearPauseVideo() {
        mPauseVideo = false;
    }

    /**
     * Removes the floating window if there is one. The view is reattached only when toSmall
     * recorded a parent, and is rebuilt first if destroy had released it. Because mOldParent is
     * kept, a repeated call detaches and re-adds the view again.
     */
    public void toLarge(Context context, boolean resume) {
        TaoLog.Logi(TAG, "toLarge-----mOldParent = " + mOldParent + "mTaoVideoView = " + mTaoVideoView);
        if (mFloatingVideoView != null) {
            TaoLog.Logi(TAG, "remove small video view.");
            try {
                //移除小窗
                mWindowManager.removeView(mFloatingVideoView);
                mFloatingVideoView.destroy();
                mFloatingVideoView = null;
            } catch (Exception e) {
                TaoLog.Logd("VideoViewManager removeView", e.toString());
            }
        }
        if (mOldParent != null) {
            if (mTaoVideoView == null) {
                createVideoView(context);
            }
            // The view may still be inside the floating view's hierarchy if removeView failed, so
            // it is detached before being re-added.
            ViewGroup parent = (ViewGroup) mTaoVideoView.getParent();
            if (parent != null) {
                parent.removeView(mTaoVideoView);
            }

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            //取消阻塞SDK触摸事件
            mOldParent.addView(mTaoVideoView, 0, lp);
            mTaoVideoView.blockTouchEvent(false);
            TaoLog.Logi(TAG, "keepVideoState = " + resume);
            // With resume true, only a paused video that has not completed or ended is started;
            // for example, after onCompletion the view stays stopped.
            if (resume && !mTaoVideoView.isPlaying() && !mHasCompleted) {
                //如果视频正暂停，且是还未结束，就start，否则就不用加
                mTaoVideoView.start();
            }
            mInSmallMode = false;
        }
    }

    public void updateLinkLiveState(boolean isClick) {
        if (mFloatingVideoView != null) {
            mFloatingVideoView.updateLinkLiveState(isClick);
        }
    }

    public void setVideoPath(String videoPath) {
        this.mVideoPath = videoPath;
    }

    public String getVideoPath() {
        return this.mVideoPath;
    }

    /**
     * External network events are relayed unchanged to every listener; after destroy the null list
     * makes this a no-op.
     */
    public void notifyNetworkChange(boolean isActive, boolean isWiFi){
        if (mListeners != null && mListeners.size() > 0){
            for (IOnVideoStatusListener listener : mListeners){
                listener.onNetworkChange(isActive, isWiFi);
            }
        }
    }

    /**
     * Callbacks fanned out by the manager. It ignores the return values of onError and onInfo.
     */
    public interface IOnVideoStatusListener {
        boolean onError(IMediaPlayer mp, int what, int extra);

        void onPrepared();

        void onCompletion(IMediaPlayer mp);

        boolean onInfo(IMediaPlayer mp, long what, long extra, Object payload);

        void onStart(IMediaPlayer mp);

        void onPause(IMediaPlayer mp);

        void onAnchorLeave();

        void onAnchorBack();

        void onEnd();

        void onSurfaceCreated();

        void onVideoClick(int event, int w, int h, int length, int cost, String message);

        void onNetworkChange(boolean isActive, boolean isWiFi);
    }

    /**
     * Receives the background and foreground events relayed by the constructor's strategy
     * listener; destroy drops it.
     */
    public interface AppLifecyclerListener {
        void onAppInBackgroud();

        void onAppInForegroud();
    }
}
