/*
 * Plays one stream inside a VideoFrame that is inflated into a ViewStub, and sizes that frame to
 * fit the video's shape. newInstance packs the stream URL, live id and playback flags into the
 * arguments. onViewCreated builds the frame, starts playback through start(), and registers
 * mOnInfoListener on the shared TaoLiveVideoView held by the VideoViewManager singleton. The
 * listener reads the video size from the player, computes a frame as wide as the screen's short
 * side, and stores it for onConfigurationChanged. It also reports the frame's top and bottom to an
 * optional OnVideoPositionListener. Lifecycle callbacks forward pause, resume and stop to the
 * frame, and onDestroy unregisters the listener and tears down the frame and the shared manager.
 */
package com.alibaba.wireless.liveshow.livevideo;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.ali.alihadeviceevaluator.AliHAHardware;
import com.alibaba.wireless.liveshow.R;
import com.alibaba.wireless.liveshow.mvp.RxFragment;
import com.taobao.taobaoavsdk.widget.extra.PlayerController;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taolive.sdk.ui.component.VideoFrame;
import com.taobao.taolive.sdk.ui.view.VideoViewManager;

import d.c.f.lottery.LotteryConfig;
import d.c.f.lottery.OnBackPressedHandler;
import live.panel.PanelPresenter;
import live.panel.PanelView;
import app.tracking2.PageTracker;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 直播组件
 *
 */
public class LiveFragment extends RxFragment<PanelView, PanelPresenter> implements PanelView, OnBackPressedHandler {
    public static final String TAG = LiveFragment.class.getName();

    /**
     * Passed to VideoFrame.onCreateView in onViewCreated.
     */
    public static final String SUB_BUSINESS_TYPE = LotteryConfig.channelName;
    /**
     * Argument keys that newInstance writes and onViewCreated reads back.
     */
    public static final String KEY_LIVE_ID = "live_id";
    public static final String KEY_STREAM_URL = "stream_url";
    public static final String KEY_IS_REPLAY = "is_replay";
    public static final String KEY_SHOW_SEEK_BAR = "is_show_seek_bar";
    public static final String KEY_IS_LOOP = "is_loop";

    public boolean mIsLandscapeVideo = false;//是否横屏视频
    /**
     * Copied from the start arguments in start(); onInfo reads it to show or hide the player
     * controller.
     */
    public boolean mIsShowSeekBar = false;
    /**
     * Stays true until onInfo reads a positive video height; play() sets it again so that a new
     * stream gets measured.
     */
    public boolean mNeedGetVideoSize = true;

    /**
     * Frame size and top margin from the last measurement in onInfo, computed in portrait screen
     * pixels; onConfigurationChanged reuses them, and a zero height means nothing has been
     * measured yet.
     */
    public int mVideoWidthPx;
    public int mVideoHeightPx;
    public int mVideoMarginTopPx;
    public VideoFrame mVideoFrame;
    public String mLiveId;

    /**
     * 播放时，获取视频尺寸，根据视频尺寸调整视频大小，限制最大显示尺寸为全屏。
     */
    public IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, long what, long arg2, long percent, Object obj) {
            // 3: rendering started
            if (mNeedGetVideoSize || 3L == what) {
                if (mp == null) {
                    return false;
                }

                int widthPx = mp.getVideoWidth();
                int heightPx = mp.getVideoHeight();

                PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("LiveFragment");
                hitBuilder.setControlName("onInfo");
                hitBuilder.putProperty("width", String.valueOf(widthPx));
                hitBuilder.putProperty("height", String.valueOf(heightPx));
                hitBuilder.putProperty("flag", String.valueOf(what));
                hitBuilder.putProperty("mNeedGetVideoSize", String.valueOf(mNeedGetVideoSize));
                hitBuilder.send2();

                // A zero height means the size is not known yet; the flag stays set so a later
                // event tries again.
                if (heightPx > 0) {
                    mNeedGetVideoSize = false;
                    DisplayMetrics metrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

                    // Min and max give portrait dimensions whatever the current rotation, so the
                    // stored size stays valid when onConfigurationChanged rotates back to
                    // portrait.
                    int screenWidthPx = Math.min(metrics.widthPixels, metrics.heightPixels);
                    int screenHeightPx = Math.max(metrics.widthPixels, metrics.heightPixels);

                    // Scales the video height to the screen width. On a 1080x1920 screen, a
                    // 1920x1080 video gives (int)(1080/1920*1080) = 607; the margin below is
                    // (int)(672 - 303) = 369, so the frame spans 369 to 976.
                    int ratio = (int) ((float) screenWidthPx / widthPx * heightPx);

                    mVideoWidthPx = screenWidthPx;
                    mVideoHeightPx = ratio;
                    // Centres the frame at 35% of the screen height. For a portrait 1080x1920
                    // video the height is 1920 and the margin is 672 - 960 = -288; that frame
                    // fills the parent, but the listener still receives -288 and 1632.
                    mVideoMarginTopPx = (int) (screenHeightPx * 0.35f - ratio / 2);
                    mIsLandscapeVideo = widthPx > heightPx;

                    int currentOrientation = metrics.widthPixels < metrics.heightPixels ?
                            Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
                    boolean isCurrentOrientationPortrait = currentOrientation == Configuration.ORIENTATION_PORTRAIT;

                    // Only a landscape video in a portrait window gets the fixed-size frame; every
                    // other case fills the parent with no margin.
                    if (mIsLandscapeVideo && isCurrentOrientationPortrait) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidthPx, ratio);
                        params.topMargin = mVideoMarginTopPx;
                        mVideoFrame.updateLayout(params);
                    } else {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        params.topMargin = 0;
                        mVideoFrame.updateLayout(params);
                    }

                    if (mOnVideoPositionListener != null) {
                        mOnVideoPositionListener.onVideoPositionChanged(mIsLandscapeVideo, mVideoMarginTopPx, mVideoMarginTopPx + mVideoHeightPx);
                    }

                    TaoLiveVideoView taoVideoView = VideoViewManager.getInstance()
                            .getTaoVideoView();
                    if (taoVideoView != null) {
                        if (mIsLandscapeVideo && isCurrentOrientationPortrait) {
                            taoVideoView.setAspectRatio(0);
                        } else {
                            taoVideoView.setAspectRatio(1);
                        }
                    }

                    // Applies the seek-bar choice each time a size is read.
                    PlayerController playerController = mVideoFrame.getPlayerController();
                    if (playerController != null) {
                        if (mIsShowSeekBar) {
                            playerController.setDefaultControllerHolder();
                            playerController.showController(2);
                        } else {
                            playerController.hideController();
                        }
                    }
                }
            }
            return false;
        }
    };

    public LiveFragment() {
    }

    /**
     * Arguments set through setArguments are kept when the fragment is re-created; any boolean
     * left unset reads back as false.
     */
    public static LiveFragment newInstance(String liveId, String streamUrl, boolean isReplay, boolean isShowSeekBar, boolean isLoop) {
        Bundle bundle = new Bundle();
        LiveFragment fragment = new LiveFragment();
        bundle.putString(KEY_LIVE_ID, liveId);
        bundle.putString(KEY_STREAM_URL, streamUrl);
        bundle.putBoolean(KEY_SHOW_SEEK_BAR, isShowSeekBar);
        bundle.putBoolean(KEY_IS_REPLAY, isReplay);
        bundle.putBoolean(KEY_IS_LOOP, isLoop);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_live_show;
    }

    @Override
    public boolean onBackPressed() {
        Activity activity = getActivity();
        if (activity != null && activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }

        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TaoLiveVideoView taoVideoView = VideoViewManager.getInstance().getTaoVideoView();
        if (taoVideoView != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && mIsLandscapeVideo) {
                taoVideoView.setAspectRatio(0);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mVideoWidthPx, mVideoHeightPx);
                params.topMargin = mVideoMarginTopPx;
                mVideoFrame.updateLayout(params);
            } else {
                taoVideoView.setAspectRatio(1);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.topMargin = 0;
                mVideoFrame.updateLayout(params);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mOnInfoListener != null) {
            TaoLiveVideoView taoVideoView = VideoViewManager.getInstance().getTaoVideoView();
            if (taoVideoView != null) {
                taoVideoView.unregisterOnInfoListener(mOnInfoListener);
            }
        }

        if (mVideoFrame != null) {
            mVideoFrame.destroy();
            mVideoFrame = null;
        }

        VideoViewManager.getInstance().destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoFrame != null) {
            mVideoFrame.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVideoFrame != null) {
            mVideoFrame.resume();
        }
    }

    @Override
    public void onStop() {
        // Passes mLiveId, which stays null when the fragment had no arguments.
        super.onStop();
        if (mVideoFrame != null) {
            mVideoFrame.stop(mLiveId, true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mVideoFrame = new VideoFrame(getContext());
        ViewStub videoViewStub = (ViewStub) view.findViewById(R.id.stub_video);
        mVideoFrame.onCreateView(videoViewStub, SUB_BUSINESS_TYPE, AliHAHardware.getInstance().getOutlineInfo().deviceLevel);
        mVideoFrame.hideGoHomeBtn();
        //设置播放参数
        Bundle arguments = getArguments();

        if (arguments != null) {
            String streamUrl = arguments.getString(KEY_STREAM_URL);
            boolean isShowSeekBar = arguments.getBoolean(KEY_SHOW_SEEK_BAR);
            boolean isReplay = arguments.getBoolean(KEY_IS_REPLAY);
            boolean isLoop = arguments.getBoolean(KEY_IS_LOOP);
            mLiveId = arguments.getString(KEY_LIVE_ID);
            start(streamUrl, isReplay, isShowSeekBar, isLoop);
        }

        TaoLiveVideoView taoVideoView = VideoViewManager.getInstance().getTaoVideoView();
        if (taoVideoView != null) {
            taoVideoView.registerOnInfoListener(mOnInfoListener);
        }
    }

    private void start(String streamUrl, boolean isReplay, boolean isShowSeekBar, boolean isLoop) {
        // Ignores the call before onViewCreated, after onDestroy, or when the URL is null or
        // empty; mIsShowSeekBar then keeps its old value.
        if (mVideoFrame != null && !TextUtils.isEmpty(streamUrl)) {
            mIsShowSeekBar = isShowSeekBar;
            mVideoFrame.changeStatus(isReplay ? 2 : 0);
            TaoLiveVideoView taoVideoView = VideoViewManager.getInstance().getTaoVideoView();
            if (taoVideoView != null) {
                taoVideoView.setLooping(isLoop);
            }

            mVideoFrame.playStreamUrl(streamUrl);
        }
    }

    /**
     * Resets the measurement flag so the next info event resizes the frame for the new stream.
     */
    public void play(String streamUrl, boolean isReplay, boolean isShowSeekBar, boolean isLoop) {
        mNeedGetVideoSize = true;
        start(streamUrl, isReplay, isShowSeekBar, isLoop);
    }

    @Override
    public PanelPresenter createPresenter() {
        return new PanelPresenter();
    }

    /**
     * topPx and bottomPx are pixel offsets, with bottom equal to top plus the measured height; for
     * portrait videos top can be negative.
     */
    public interface OnVideoPositionListener {
        void onVideoPositionChanged(boolean isLandscapeVideo, int topPx, int bottomPx);
    }

    public OnVideoPositionListener mOnVideoPositionListener;

    public void setOnVideoPositionListener(OnVideoPositionListener mOnVideoPositionListener) {
        this.mOnVideoPositionListener = mOnVideoPositionListener;
        // Reports a position already measured right away, so a listener set late still gets it. A
        // zero height counts as not yet measured.
        if (mVideoHeightPx > 0) {
            mOnVideoPositionListener.onVideoPositionChanged(mIsLandscapeVideo, mVideoMarginTopPx, mVideoMarginTopPx + mVideoHeightPx);
        }
    }
}
