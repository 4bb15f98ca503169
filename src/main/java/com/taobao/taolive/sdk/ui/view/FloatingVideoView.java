package com.taobao.taolive.sdk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;

/**
 * The small floating window that the live video moves into: the shared video view, with a hint
 * over it while the anchor is away.
 */
public class FloatingVideoView extends FrameLayout {

    public TaoLiveVideoView mVideoView;
    public boolean mIsRecommend;
    /** 0 live, 1 replay. */
    public int mType;
    public boolean mAnchorLeave;
    public boolean mLinkLiveClicked;
    public TextView mAnchorLeaveHint;

    public FloatingVideoView(Context context, TaoLiveVideoView videoView, boolean isRecommend) {
        super(context);
        mVideoView = videoView;
        mIsRecommend = isRecommend;
        if (videoView != null) {
            ViewGroup parent = (ViewGroup) videoView.getParent();
            if (parent != null) {
                parent.removeView(videoView);
            }
            addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mAnchorLeaveHint = new TextView(context);
        mAnchorLeaveHint.setTextColor(Color.WHITE);
        mAnchorLeaveHint.setBackgroundColor(0x99000000);
        mAnchorLeaveHint.setGravity(Gravity.CENTER);
        mAnchorLeaveHint.setVisibility(View.GONE);
        addView(mAnchorLeaveHint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setType(int type) {
        mType = type;
    }

    public void setAnchorLeave(boolean anchorLeave) {
        mAnchorLeave = anchorLeave;
        // A replay plays on whether or not the anchor is there.
        mAnchorLeaveHint.setVisibility(anchorLeave && mType != 1 ? View.VISIBLE : View.GONE);
    }

    public void updateLinkLiveState(boolean isClick) {
        mLinkLiveClicked = isClick;
    }

    /** Gives the video view back: it leaves this window so that it can be put elsewhere. */
    public void destroy() {
        if (mVideoView != null && mVideoView.getParent() == this) {
            removeView(mVideoView);
        }
        mVideoView = null;
    }
}
