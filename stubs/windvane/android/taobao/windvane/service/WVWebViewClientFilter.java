// Stand-in for the WindVane web container SDK (android.taobao.windvane.service): hooks on a web view's page loads; by default it does nothing.
package android.taobao.windvane.service;

import android.taobao.windvane.webview.IWVWebView;

public class WVWebViewClientFilter {
    public void onPageStarted(IWVWebView webView, String url) {
    }

    public void onPageFinished(IWVWebView webView, String url) {
    }

    public void onReceivedError(IWVWebView webView, int errorCode, String failingUrl, String errorMessage) {
    }
}
