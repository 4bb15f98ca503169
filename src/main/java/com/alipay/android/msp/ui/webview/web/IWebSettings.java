package com.alipay.android.msp.ui.webview.web;

/**
 * The settings of an IWebView.
 */
public interface IWebSettings {
    String getUserAgentString();

    void setDefaultTextEncodingName(String encoding);

    void setJavaScriptEnabled(boolean isJavaScriptEnabled);

    void setSavePassword(boolean isSavePassword);

    void setUserAgentString(String ua);
}
