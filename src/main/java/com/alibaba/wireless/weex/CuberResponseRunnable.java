/*
 * Runs on the UI thread, posted by CuberResponseListener, and passes the finished response and the
 * listener's bundle URL to WeexPageActivity.renderCuberByResponse.
 */
package com.alibaba.wireless.weex;

import com.taobao.weex.common.WXResponse;

public class CuberResponseRunnable implements Runnable {
    public final CuberResponseListener listener;
    public final WXResponse response;

    public CuberResponseRunnable(CuberResponseListener listener, WXResponse response) {
        this.listener = listener;
        this.response = response;
    }

    public void run() {
        this.listener.activity.renderCuberByResponse(this.response, this.listener.bundleUrl);
    }
}
