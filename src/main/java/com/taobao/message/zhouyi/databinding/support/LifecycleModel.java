package com.taobao.message.zhouyi.databinding.support;

/**
 * The state a bound view keeps beside its view model (an image's effects, a placeholder's or a weex
 * view's binding), told of the page's lifecycle; it does nothing unless a kind overrides it.
 */
public class LifecycleModel {
    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
