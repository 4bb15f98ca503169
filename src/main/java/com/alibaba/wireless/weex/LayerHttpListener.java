/*
 * Receives the Weex HTTP adapter's callbacks for the CDN request sent by WeexLayerActivity.doMTop,
 * and ignores every event except completion. It keeps the activity and the bundle URL so that the
 * finished response can be rendered later.
 */
package com.alibaba.wireless.weex;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXResponse;

import java.util.List;
import java.util.Map;

public class LayerHttpListener implements IWXHttpAdapter.OnHttpListener {
    public final WeexLayerActivity activity;
    public final String bundleUrl;

    public LayerHttpListener(WeexLayerActivity activity, String bundleUrl) {
        this.activity = activity;
        this.bundleUrl = bundleUrl;
    }

    @Override
    public void onHttpStart() {

    }

    @Override
    public void onHttpResponseProgress(int loadedLength) {

    }

    @Override
    public void onHttpUploadProgress(int uploadProgress) {

    }

    @Override
    public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {

    }

    @Override
    public void onHttpFinish(final WXResponse response) {
        // The callback thread is not assumed, so rendering is posted to the activity's UI thread.
        activity.runOnUiThread(new RenderResponseRunnable(this, response));
    }
}
