package com.alipay.android.msp.ui.webview.web;

/**
 * Answers an SSL error of an IWebView.
 */
public interface ISslErrorHandler {
    void cancel();

    void proceed();
}
