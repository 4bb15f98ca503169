package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Abstract fragment.
 */
public abstract class BaseFragment extends Fragment {

    public OnHiddenChangedListener mOnHiddenChangedListener;

    @Nullable
    @Override
    public final View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    public abstract int getLayoutResId();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (mOnHiddenChangedListener != null) {
            mOnHiddenChangedListener.onHiddenChanged(this, hidden);
        }
    }

    /**
     * Set a listener to state change.
     *
     * @param l Listen the visibility change of this fragment.
     */
    public void setOnHiddenChangedListener(OnHiddenChangedListener l) {
        mOnHiddenChangedListener = l;
    }

    @Override
    public void onResume() {
        super.onResume();

        // onHiddenChanged is not called when a visible fragment resumes, so the listener is told
        // it is shown here too.
        if (isVisible()) {
            onHiddenChanged(false);
        }
    }

    /**
     * Listener for {@link BaseFragment#onHiddenChanged(boolean)}.
     */
    public interface OnHiddenChangedListener {
        /**
         * Invoke when change fragment visibility.
         *
         * @param fragment {@link Fragment} which visibility changed
         * @param hidden   true or false
         */
        void onHiddenChanged(Fragment fragment, boolean hidden);
    }
}
