/*
 * Carries one finished HTTP response onto the UI thread and hands it, with the listener's bundle
 * URL, to the activity's renderCuberByResponse.
 */
package com.alibaba.wireless.weex;

import com.taobao.weex.common.WXResponse;

public class RenderResponseRunnable implements Runnable {
    public final LayerHttpListener listener;
    public final WXResponse response;

    public RenderResponseRunnable(LayerHttpListener listener, WXResponse response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run() {
        listener.activity.renderCuberByResponse(response, listener.bundleUrl);
    }
}
