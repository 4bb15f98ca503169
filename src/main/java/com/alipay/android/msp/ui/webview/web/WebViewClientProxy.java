/*
 * Turns page-navigation callbacks into H5Events dispatched through the owning IH5WebView, each
 * carrying the page URL under the "url" key. Start and finish events are fire-and-forget. The
 * should-load event's dispatch result becomes the override decision. Load errors are only logged,
 * the HTTP and SSL error callbacks do nothing, and both request interceptors return null, so the
 * web view fetches every resource itself.
 */
package com.alipay.android.msp.ui.webview.web;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.WebResourceResponse;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.msp.ui.webview.jsbridge.H5Event;
import com.alipay.android.msp.utils.LogUtil;

public class WebViewClientProxy implements IWebViewClient {

    public IH5WebView mWebView;

    public WebViewClientProxy(IH5WebView webView) {
        mWebView = webView;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedHttpError(IWebView view, IWebResourceRequest requestAdapter, WebResourceResponse response) {

    }

    @Override
    public void onPageFinished(IWebView view, String url) {
        JSONObject params = new JSONObject();
        params.put("url", url);

        H5Event event = new H5Event.Builder().action("h5PageFinished").param(params).build();
        mWebView.dispatchEvent(event);
    }

    @Override
    public void onPageStarted(IWebView view, String url, Bitmap favicon) {
        JSONObject params = new JSONObject();
        params.put("url", url);

        H5Event event = new H5Event.Builder().action("h5PageStarted").param(params)
                .build();
        mWebView.dispatchEvent(event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(IWebView view, String url) {
        JSONObject params = new JSONObject();
        params.put("url", url);

        H5Event event = new H5Event.Builder().action("h5PageShouldLoadUrl").param(params)
                .build();
        // A true result from the dispatch means a handler consumed the URL, so the web view does
        // not load it; false lets the load go on as normal.
        return mWebView.dispatchEvent(event);
    }

    @Override
    public void onReceivedError(IWebView view, int errorCode, String description, String failingUrl) {
        LogUtil.printLog("clf", "onReceivedError errorCode=" + errorCode + ",description=" + description + ",failingUrl=" + failingUrl, 2);
    }

    @Override
    public void onReceivedSslError(IWebView view, ISslErrorHandler sslErrorHandlerAdapter, SslError sslError) {
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(IWebView view, String urlString) {
        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(IWebView view, IWebResourceRequest requestAdapter) {
        return null;
    }

}
