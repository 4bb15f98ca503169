package com.taobao.taolive.sdk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;

/**
 * The small floating window of a live room: holds the room's video view, with a note over it
 * while the anchor is away or a linked (co-host) stream is on.
 */
public class FloatingVideoView extends FrameLayout {

    public TaoLiveVideoView mVideoView;
    public final boolean mIsRecommend;
    /** 0 live, 1 replay. */
    public int mType;
    public boolean mAnchorLeave;
    public boolean mLinkLive;
    public final TextView mStatusView;

    public FloatingVideoView(Context context, TaoLiveVideoView videoView, boolean isRecommend) {
        super(context);
        mVideoView = videoView;
        mIsRecommend = isRecommend;
        if (videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mStatusView = new TextView(context);
        mStatusView.setTextColor(Color.WHITE);
        mStatusView.setBackgroundColor(0x99000000);
        mStatusView.setGravity(Gravity.CENTER);
        mStatusView.setVisibility(GONE);
        addView(mStatusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setType(int type) {
        mType = type;
    }

    public void setAnchorLeave(boolean anchorLeave) {
        mAnchorLeave = anchorLeave;
        updateStatus();
    }

    public void updateLinkLiveState(boolean linkLive) {
        mLinkLive = linkLive;
        updateStatus();
    }

    public final void updateStatus() {
        if (mType == 0 && mAnchorLeave) {
            mStatusView.setText("主播暂时离开");
            mStatusView.setVisibility(VISIBLE);
        } else if (mType == 0 && mLinkLive) {
            mStatusView.setText("连麦中");
            mStatusView.setVisibility(VISIBLE);
        } else {
            mStatusView.setVisibility(GONE);
        }
    }

    /**
     * Lets go of the video view, so the room can put it back in its page.
     */
    public void destroy() {
        if (mVideoView != null && mVideoView.getParent() == this) {
            removeView(mVideoView);
        }
        mVideoView = null;
    }
}
