/*
 * Stand-in for SmartRefreshLayout's TwoLevelHeader (com.scwang.smartrefresh.layout.header): a header
 * that wraps the refresh header inside it (passing each call on) and, pulled past floorRate times
 * its height and let go, asks its OnTwoLevelListener whether the second floor opens.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnTwoLevelListener;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class TwoLevelHeader extends InternalAbstract implements RefreshHeader {

    public float mFloorRate = 1.9f;
    public boolean mEnableTwoLevel = true;
    public OnTwoLevelListener mTwoLevelListener;
    public RefreshHeader mRefreshHeader;

    public TwoLevelHeader(Context context) {
        this(context, null);
    }

    public TwoLevelHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoLevelHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RefreshHeader) {
                mRefreshHeader = (RefreshHeader) getChildAt(i);
                break;
            }
        }
    }

    public TwoLevelHeader setOnTwoLevelListener(OnTwoLevelListener listener) {
        mTwoLevelListener = listener;
        return this;
    }

    public TwoLevelHeader setEnableTwoLevel(boolean enabled) {
        mEnableTwoLevel = enabled;
        return this;
    }

    /** Closes an open second floor. */
    public TwoLevelHeader finishTwoLevel() {
        SmartRefreshLayout layout = layout();
        if (layout != null && layout.getState() == RefreshState.TwoLevel) {
            layout.setState(RefreshState.TwoLevelFinish);
            layout.moveSpinner(0, false);
            layout.setState(RefreshState.None);
        }
        return this;
    }

    private SmartRefreshLayout layout() {
        return getParent() instanceof SmartRefreshLayout ? (SmartRefreshLayout) getParent() : null;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (mRefreshHeader != null) {
            mRefreshHeader.onMoving(isDragging, percent, offset, height, maxDragHeight);
        }
        SmartRefreshLayout layout = layout();
        if (isDragging && layout != null) {
            if (mEnableTwoLevel && percent > mFloorRate && layout.getState() == RefreshState.ReleaseToRefresh) {
                layout.setState(RefreshState.ReleaseToTwoLevel);
            } else if (percent <= mFloorRate && layout.getState() == RefreshState.ReleaseToTwoLevel) {
                layout.setState(RefreshState.ReleaseToRefresh);
            }
        }
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (mRefreshHeader != null) {
            mRefreshHeader.onReleased(refreshLayout, height, maxDragHeight);
        }
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (mRefreshHeader != null) {
            mRefreshHeader.onStartAnimator(refreshLayout, height, maxDragHeight);
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        return mRefreshHeader != null ? mRefreshHeader.onFinish(refreshLayout, success) : 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(refreshLayout, oldState, newState);
        }
        if (newState == RefreshState.TwoLevelReleased && refreshLayout instanceof SmartRefreshLayout) {
            SmartRefreshLayout layout = (SmartRefreshLayout) refreshLayout;
            if (mTwoLevelListener == null || mTwoLevelListener.onTwoLevel(refreshLayout)) {
                layout.moveSpinner(layout.getHeight(), false);
                layout.setState(RefreshState.TwoLevel);
            } else {
                layout.moveSpinner(0, false);
                layout.setState(RefreshState.None);
            }
        }
    }
}
