package com.alipay.android.msp.ui.webview.web;

import android.view.View;
import android.webkit.ValueCallback;

import com.alipay.android.app.ui.webview.web.IWebChromeClient;

import java.util.Map;

/**
 * A web view of the cashier pages, over the system WebView (core type 2) or the UC one (core type 1).
 */
public interface IWebView {
    void destroy();

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    String getUrl();

    View getView();

    IWebSettings getWebSettings();

    void loadData(String data, String mimeType, String encoding);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void loadUrl(String url);

    void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    void reload();

    void removeJavascriptInterface(String interfaceName);

    void setWebChromeClient(IWebChromeClient webChromeClient);

    void setWebViewClient(IWebViewClient webViewClient);

    int getCoreType();
}
