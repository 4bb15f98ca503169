package com.taobao.taolive.sdk.ui.component;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.taobao.taobaoavsdk.widget.extra.PlayerController;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taolive.sdk.ui.view.VideoViewManager;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The live SDK's video frame, written from its callers: it puts the shared video view of
 * VideoViewManager in place of the page's video stub and plays a stream url in it; no go-home
 * button, cover or status views are drawn.
 */
public class VideoFrame {
    public final Context mContext;
    public FrameLayout mContainer;
    public TaoLiveVideoView mVideoView;
    public PlayerController mPlayerController;
    /** 0 live, 1 live without stream, 2 replay. */
    public int mStatus;
    public boolean mGoHomeBtnHidden;

    public VideoFrame(Context context) {
        mContext = context;
    }

    public void onCreateView(ViewStub stub, String subBusinessType, int deviceLevel) {
        mContainer = new FrameLayout(mContext);
        if (stub != null && stub.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) stub.getParent();
            int index = parent.indexOfChild(stub);
            parent.removeViewInLayout(stub);
            parent.addView(mContainer, index, stub.getLayoutParams() != null ? stub.getLayoutParams()
                    : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mVideoView = VideoViewManager.getInstance().createVideoView(mContext, subBusinessType, deviceLevel);
        mContainer.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mPlayerController = new PlayerController(mContext, mVideoView);
    }

    public void hideGoHomeBtn() {
        mGoHomeBtnHidden = true;
    }

    public void changeStatus(int status) {
        mStatus = status;
    }

    /** Opens the url; playing starts once the player is prepared (see mStatusListener). */
    public void playStreamUrl(String url) {
        if (mVideoView != null) {
            VideoViewManager.getInstance().registerListener(mStatusListener);
            mVideoView.setVideoPath(url);
            mVideoView.prepareAsync();
        }
    }

    public final VideoViewManager.IOnVideoStatusListener mStatusListener = new VideoViewManager.IOnVideoStatusListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            return false;
        }

        @Override
        public void onPrepared() {
            if (mVideoView != null) {
                mVideoView.start();
            }
        }

        @Override
        public void onCompletion(IMediaPlayer mp) {
        }

        @Override
        public boolean onInfo(IMediaPlayer mp, long what, long extra, Object payload) {
            return false;
        }

        @Override
        public void onStart(IMediaPlayer mp) {
        }

        @Override
        public void onPause(IMediaPlayer mp) {
        }

        @Override
        public void onAnchorLeave() {
        }

        @Override
        public void onAnchorBack() {
        }

        @Override
        public void onEnd() {
        }

        @Override
        public void onSurfaceCreated() {
        }

        @Override
        public void onVideoClick(int event, int w, int h, int length, int cost, String message) {
        }

        @Override
        public void onNetworkChange(boolean isActive, boolean isWiFi) {
        }
    };

    public void updateLayout(FrameLayout.LayoutParams params) {
        if (mVideoView != null) {
            mVideoView.setLayoutParams(params);
        }
    }

    public PlayerController getPlayerController() {
        return mPlayerController;
    }

    public void pause() {
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    public void resume() {
        if (mVideoView != null) {
            mVideoView.start();
        }
    }

    public void stop(String liveId, boolean keepView) {
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    public void destroy() {
        VideoViewManager.getInstance().unRegisterListener(mStatusListener);
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
        mVideoView = null;
        mPlayerController = null;
    }
}
