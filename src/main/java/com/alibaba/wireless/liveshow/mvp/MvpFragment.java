package com.alibaba.wireless.liveshow.mvp;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import live.presenter.BasePresenter2;
import live.presenter.ErrorView;

/**
 * A fragment that is the view of its presenter: the presenter is created and attached in onCreate,
 * so it is there before the fragment's view is built, follows the fragment's resume and pause, and
 * is released (its requests cancelled) when the fragment is destroyed.
 */
public abstract class MvpFragment<V extends ErrorView, P extends BasePresenter2<V>> extends Fragment {

    public P mPresenter;

    public abstract P createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
            mPresenter.onCreate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter.release(true);
        }
    }
}
