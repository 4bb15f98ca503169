// Stand-in for the live SDK's video frame (com.taobao.taolive.sdk.ui.component.VideoFrame): it puts
// the shared video view of VideoViewManager in place of the page's video stub and plays a stream
// url in it; no go-home button, cover or status views are drawn.
package com.taobao.taolive.sdk.ui.component;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.taobao.taobaoavsdk.widget.extra.PlayerController;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taolive.sdk.ui.view.VideoViewManager;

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

    public void playStreamUrl(String url) {
        if (mVideoView != null) {
            mVideoView.setVideoPath(url);
            mVideoView.start();
        }
    }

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
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
        mVideoView = null;
        mPlayerController = null;
    }
}
