/*
 * Base fragment for MVP views. A subclass supplies a layout resource, which onCreateView inflates
 * and keeps in mRootView. Both showError overloads only print a non-null throwable's stack trace.
 * The toast helpers do nothing while the fragment has no activity.
 */
package com.alibaba.wireless.liveshow.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import live.presenter.BasePresenter2;
import live.presenter.ErrorView;

public abstract class RxFragment<V extends ErrorView, P extends BasePresenter2<V>>
        extends MvpFragment<V, P> implements ErrorView {
    public static final String TAG = RxFragment.class.getName();
    public View mRootView;

    public abstract @LayoutRes
    int getLayoutRes();

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayoutRes(), container, false);
        return mRootView;
    }

    @Override
    public void showError(int errorCode, Throwable throwable) {
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }

    public void showToast(String toast) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showError(Throwable throwable) {
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }

    public void showToast(int stringId) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, stringId, Toast.LENGTH_SHORT).show();
        }
    }
}
