/*
 * Shows a horizontally scrolling posture picker with a cancel button and reports the current item
 * and cancel taps to an OnPostureCallback. The selected position is remembered, so the current
 * posture is sent again each time the fragment is shown after being hidden.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.adapter.CameraPostureAdapter;
import com.taobao.android.pissarro.album.entities.Posture;
import com.taobao.android.pissarro.discretescrollview.DiscreteScrollView;
import com.taobao.android.pissarro.discretescrollview.transform.ScaleTransformer;

/**
 * 选择拍照姿势的fragment
 */
public class CameraPostureFragment extends BaseFragment implements DiscreteScrollView.OnItemChangedListener,
        View.OnClickListener {
    /**
     * Stays -1 until the scroll view reports a position; while it is -1, onHiddenChanged reports
     * nothing.
     */
    public int mCurrentPostion = -1;
    public DiscreteScrollView mDiscreteScrollView;
    public CameraPostureAdapter mCameraPostureAdapter;
    public OnPostureCallback mOnPostureCallback;

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_camera_pose_fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel && mOnPostureCallback != null) {
            mOnPostureCallback.onCancelClick();
        }
    }

    @Override
    public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int adapterPosition) {
        mCurrentPostion = adapterPosition;
        if (mOnPostureCallback != null) {
            // The posture passed on is the adapter's item at the new position.
            mOnPostureCallback.onCurrentItemChanged(mCameraPostureAdapter.getItem(mCurrentPostion));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the listener registration made in onViewCreated.
        mDiscreteScrollView.removeItemChangedListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the remembered posture is sent again, so the
        // callback sees the current choice without a new scroll.
        if (!hidden && mOnPostureCallback != null && mCurrentPostion != -1) {
            mOnPostureCallback.onCurrentItemChanged(mCameraPostureAdapter.getItem(mCurrentPostion));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        mDiscreteScrollView = view.findViewById(R.id.discrete_scroll_view);
        mDiscreteScrollView.addOnItemChangedListener(this);
        mDiscreteScrollView.setAdapter(mCameraPostureAdapter);
        // Flings snap to an item, item changes take 100 ms, and off-centre items are scaled down
        // to no less than 0.75.
        mDiscreteScrollView.setSlideOnFling(true);
        mDiscreteScrollView.setItemTransitionTimeMillis(100);
        mDiscreteScrollView.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.75f)
                .build());
    }

    public interface OnPostureCallback {
        void onCancelClick();

        void onCurrentItemChanged(Posture posture);
    }

    public void setOnPostureCallback(OnPostureCallback onPostureCallback) {
        mOnPostureCallback = onPostureCallback;
    }
}
