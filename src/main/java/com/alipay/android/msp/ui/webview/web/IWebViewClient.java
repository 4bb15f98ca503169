package com.alipay.android.msp.ui.webview.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.WebResourceResponse;

/**
 * Page events of an IWebView.
 */
public interface IWebViewClient {
    void onPageFinished(IWebView view, String url);

    void onPageStarted(IWebView view, String url, Bitmap favicon);

    void onReceivedError(IWebView view, int errorCode, String description, String failingUrl);

    void onReceivedHttpError(IWebView view, IWebResourceRequest request, WebResourceResponse errorResponse);

    void onReceivedSslError(IWebView view, ISslErrorHandler handler, SslError error);

    WebResourceResponse shouldInterceptRequest(IWebView view, IWebResourceRequest request);

    WebResourceResponse shouldInterceptRequest(IWebView view, String url);

    boolean shouldOverrideUrlLoading(IWebView view, String url);
}
