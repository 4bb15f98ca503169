package com.alipay.android.msp.ui.webview.web;

/**
 * Answers a JavaScript prompt of an IWebView.
 */
public interface IJsPromptResult {
    void cancel();

    void confirm();

    void confirm(String result);
}
