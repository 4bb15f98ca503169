/*
 * Receives the result of the request that WeexPageActivity.doMTop sends through the Weex HTTP
 * adapter. It posts that result, with the bundle URL given at construction, to the activity's UI
 * thread through CuberResponseRunnable. The start, header and progress callbacks do nothing.
 */
package com.alibaba.wireless.weex;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXResponse;

import java.util.List;
import java.util.Map;

public class CuberResponseListener implements IWXHttpAdapter.OnHttpListener {
    public final WeexPageActivity activity;
    public final String bundleUrl;

    public CuberResponseListener(WeexPageActivity activity, String bundleUrl) {
        this.activity = activity;
        this.bundleUrl = bundleUrl;
    }

    public void onHttpFinish(WXResponse response) {
        this.activity.runOnUiThread(new CuberResponseRunnable(this, response));
    }

    public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
    }

    public void onHttpResponseProgress(int loadedLength) {
    }

    public void onHttpStart() {
    }

    public void onHttpUploadProgress(int uploadProgress) {
    }
}
