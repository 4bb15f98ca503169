package com.alibaba.wireless.liveshow.mvp;

/**
 * A view that hears when its presenter's data is missing (with a code) or its request failed.
 */
public interface BaseView {
    void onLoadError(int code, Throwable throwable);

    void onRequestFailed(Throwable throwable);
}
