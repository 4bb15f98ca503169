// Stand-in for AliWeex (com.alibaba.aliweex.bundle.WeexPageFragment): a fragment hosting one Weex page.
// It shows the loading view, renders the page's URL or template through a WXSDKInstance and reports
// view creation, success or failure to its own hooks (onWX...) and to the render listener. The
// stand-in SDK has no JS engine, so a render ends in onWXException with shouldDegrade true. With the
// count-down on, onWXLoadCountTimerFinish runs when no render succeeded in time.
package com.alibaba.aliweex.bundle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

public class WeexPageFragment extends Fragment {
    public static final String FRAGMENT_TAG = "weex_page";
    public static final String FRAGMENT_ARG_BUNDLE_URL = "arg_bundle_url";
    public static final String FRAGMENT_ARG_RENDER_URL = "arg_render_url";
    public static final String FRAGMENT_ARG_TEMPLATE = "arg_template";
    public static final String FRAGMENT_ARG_CUSTOM_OPT = "arg_custom_opt";
    public static final String FRAGMENT_ARG_INIT_DATA = "arg_init_data";

    /** Render callbacks for hosts; every method is optional. */
    public static class WXRenderListenerAdapter {
        public void onViewCreated(WXSDKInstance instance, View view) {
        }

        public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        }

        public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        }

        public void onException(WXSDKInstance instance, boolean shouldDegrade, String errCode, String msg) {
        }
    }

    private WXSDKInstance mInstance;
    private FrameLayout mContainer;
    private WeexPageContract.IProgressBar mProgressBar;
    private WeexPageContract.IErrorView mErrorView;
    private WeexPageContract.IUTPresenter mUTPresenter;
    private WXRenderListenerAdapter mRenderListener;
    private boolean mCountDownEnabled;
    private long mCountDownMs;
    private boolean mRendered;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mCountDown = new Runnable() {
        @Override
        public void run() {
            if (!mRendered && isAdded()) {
                onWXLoadCountTimerFinish();
            }
        }
    };

    public static Fragment newInstanceWithUrl(FragmentActivity activity, Class<? extends WeexPageFragment> clazz,
                                              String bundleUrl, String renderUrl, int containerViewId) {
        return newInstance(activity, activity.getSupportFragmentManager(), clazz, urlArgs(bundleUrl, renderUrl), containerViewId);
    }

    public static Fragment newInstanceWithUrl(Fragment host, Class<? extends WeexPageFragment> clazz,
                                              String bundleUrl, String renderUrl, int containerViewId) {
        return newInstance(host.getContext(), host.getChildFragmentManager(), clazz, urlArgs(bundleUrl, renderUrl), containerViewId);
    }

    public static Bundle urlArgs(String bundleUrl, String renderUrl) {
        Bundle args = new Bundle();
        args.putString(FRAGMENT_ARG_BUNDLE_URL, bundleUrl);
        args.putString(FRAGMENT_ARG_RENDER_URL, TextUtils.isEmpty(renderUrl) ? bundleUrl : renderUrl);
        return args;
    }

    /** The fragment already under FRAGMENT_TAG is kept; otherwise a new one is added to the container. */
    public static Fragment newInstance(Context context, FragmentManager fm, Class<? extends WeexPageFragment> clazz,
                                       Bundle args, int containerViewId) {
        Fragment existing = fm.findFragmentByTag(FRAGMENT_TAG);
        if (existing != null) {
            return existing;
        }
        Fragment fragment = Fragment.instantiate(context, clazz.getName(), args);
        fm.beginTransaction().add(containerViewId, fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer = new FrameLayout(inflater.getContext());
        if (mErrorView != null) {
            mErrorView.createErrorView(inflater.getContext(), mContainer);
        }
        if (mProgressBar != null) {
            View progress = mProgressBar.createProgressBar(inflater.getContext());
            if (progress != null && progress.getParent() == null) {
                mContainer.addView(progress, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        return mContainer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startRender();
    }

    public void startRender() {
        if (getContext() == null) {
            return;
        }
        if (mInstance != null) {
            mInstance.destroy();
        }
        mRendered = false;
        mInstance = new WXSDKInstance(getContext());
        mInstance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {
                if (mContainer != null && view != null && view.getParent() == null) {
                    mContainer.addView(view, 0);
                }
                onWXViewCreated(instance, view);
                if (mRenderListener != null) {
                    mRenderListener.onViewCreated(instance, view);
                }
            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                mRendered = true;
                showProgress(false);
                onWXRenderSuccess(instance, width, height);
                if (mRenderListener != null) {
                    mRenderListener.onRenderSuccess(instance, width, height);
                }
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
                if (mRenderListener != null) {
                    mRenderListener.onRefreshSuccess(instance, width, height);
                }
            }

            @Override
            public void onException(WXSDKInstance instance, String errCode, String msg) {
                mHandler.removeCallbacks(mCountDown);
                showProgress(false);
                onWXException(instance, true, errCode, msg);
                if (mRenderListener != null) {
                    mRenderListener.onException(instance, true, errCode, msg);
                }
            }
        });
        showProgress(true);
        if (mCountDownEnabled) {
            mHandler.postDelayed(mCountDown, mCountDownMs);
        }
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        Map<String, Object> options = new HashMap<>();
        Object custom = args.getSerializable(FRAGMENT_ARG_CUSTOM_OPT);
        if (custom instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) custom).entrySet()) {
                options.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
        String template = args.getString(FRAGMENT_ARG_TEMPLATE);
        String initData = args.getString(FRAGMENT_ARG_INIT_DATA);
        if (!TextUtils.isEmpty(template)) {
            mInstance.render(getRenderUrl(), template, options, initData, WXRenderStrategy.APPEND_ASYNC);
        } else {
            mInstance.renderByUrl(getRenderUrl(), getBundleUrl(), options, initData, WXRenderStrategy.APPEND_ASYNC);
        }
    }

    private void showProgress(boolean show) {
        if (mProgressBar != null) {
            mProgressBar.showProgressBar(show);
        }
    }

    /** Called when the page's view exists. */
    public void onWXViewCreated(WXSDKInstance instance, View view) {
    }

    /** Called when the page rendered. */
    public void onWXRenderSuccess(WXSDKInstance instance, int width, int height) {
    }

    /** Called when the page failed to render: shows the error view with the message. */
    public void onWXException(WXSDKInstance instance, boolean shouldDegrade, String errCode, String msg) {
        if (mErrorView != null) {
            mErrorView.showErrorView(true, msg);
        }
    }

    /** Called when the count-down ran out before the page rendered. */
    public void onWXLoadCountTimerFinish() {
    }

    public String getBundleUrl() {
        return getArguments() == null ? null : getArguments().getString(FRAGMENT_ARG_BUNDLE_URL);
    }

    public String getRenderUrl() {
        if (getArguments() == null) {
            return null;
        }
        String renderUrl = getArguments().getString(FRAGMENT_ARG_RENDER_URL);
        return TextUtils.isEmpty(renderUrl) ? getArguments().getString(FRAGMENT_ARG_BUNDLE_URL) : renderUrl;
    }

    public WXSDKInstance getWXSDKInstance() {
        return mInstance;
    }

    public WXAnalyzerDelegate getWXAnalyzerDelegate() {
        return null;
    }

    public void fireGlobalEvent(String eventName, Map<String, Object> params) {
        if (mInstance != null) {
            mInstance.fireGlobalEventCallback(eventName, params);
        }
    }

    public void replace(String bundleUrl, String renderUrl) {
        Bundle args = getArguments();
        if (args != null) {
            args.putString(FRAGMENT_ARG_BUNDLE_URL, bundleUrl);
            args.putString(FRAGMENT_ARG_RENDER_URL, renderUrl);
            args.remove(FRAGMENT_ARG_TEMPLATE);
        }
        if (mErrorView != null) {
            mErrorView.showErrorView(false, null);
        }
        startRender();
    }

    public void reload() {
        if (mErrorView != null) {
            mErrorView.showErrorView(false, null);
        }
        startRender();
    }

    public void setRenderListener(WXRenderListenerAdapter listener) {
        mRenderListener = listener;
    }

    public void setProgressBarView(WeexPageContract.IProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    public void setErrorView(WeexPageContract.IErrorView errorView) {
        mErrorView = errorView;
    }

    public void setUserTrackPresenter(WeexPageContract.IUTPresenter presenter) {
        mUTPresenter = presenter;
    }

    public void setCountDownEnable(boolean enable, long timeoutMs) {
        mCountDownEnabled = enable;
        mCountDownMs = timeoutMs;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mInstance != null) {
            mInstance.onActivityResume();
        }
        if (mUTPresenter != null) {
            mUTPresenter.viewAppear(getRenderUrl());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mInstance != null) {
            mInstance.onActivityPause();
        }
        if (mUTPresenter != null) {
            mUTPresenter.viewDisAppear();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mInstance != null) {
            mInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mCountDown);
        if (mInstance != null) {
            mInstance.onActivityDestroy();
            mInstance = null;
        }
        if (mProgressBar != null) {
            mProgressBar.destroy();
        }
        if (mErrorView != null) {
            mErrorView.destroy();
        }
        if (mUTPresenter != null) {
            mUTPresenter.destroy();
        }
    }
}
