package com.alibaba.wireless.widget;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's own fragments: tells an optional listener when the fragment is hidden or
 * shown again, as hosts that switch fragments by hide/show need.
 */
public class BaseFragment extends Fragment {

    public interface OnHiddenChangedListener {
        void onHiddenChanged(boolean hidden);
    }

    public OnHiddenChangedListener mOnHiddenChangedListener;

    public void setOnHiddenChangedListener(OnHiddenChangedListener listener) {
        mOnHiddenChangedListener = listener;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mOnHiddenChangedListener != null) {
            mOnHiddenChangedListener.onHiddenChanged(hidden);
        }
    }
}
