/*
 * Implements IWebView on a platform WebView created at construction, together with a
 * SysWebSettings bound to that view. Most calls delegate directly. Setting a client wraps the
 * engine-neutral client in a Sys adapter, which reports this wrapper rather than the raw WebView
 * back to the client. getCoreType returns 2 to identify this engine.
 */
package com.alipay.android.msp.ui.webview.sys;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alipay.android.app.ui.webview.web.IWebChromeClient;
import com.alipay.android.msp.ui.webview.web.IWebSettings;
import com.alipay.android.msp.ui.webview.web.IWebView;
import com.alipay.android.msp.ui.webview.web.IWebViewClient;

import java.util.Map;

public class SysWebViewImpl implements IWebView {
	
	public WebView mWebView;
	public SysWebSettings mWebSettings;
	
	public SysWebViewImpl(Context context) {
		mWebView = new WebView(context);
		mWebSettings = new SysWebSettings(mWebView);
	}
	
	@Override
	public void destroy() {
		// After destroy, neither the WebView nor its settings may be used again.
		mWebView.destroy();
	}

	@Override
	public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
		// evaluateJavascript exists only from API 19; below that the script is dropped and
		// resultCallback is never invoked.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mWebView.evaluateJavascript(script, resultCallback);
		}
	}

	@Override
	public String getUrl() {
		return mWebView.getUrl();
	}

	@Override
	public View getView() {
		// The raw WebView is returned so callers can place it in a view hierarchy.
		return mWebView;
	}

	@Override
	public IWebSettings getWebSettings() {
		return mWebSettings;
	}

	@Override
	public void loadData(String data, String mimeType, String encoding) {
		mWebView.loadData(data, mimeType, encoding);
	}

	@Override
	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	@Override
	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}
	
	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		mWebView.loadUrl(url, additionalHttpHeaders);
	}

	@Override
	public void reload() {
		mWebView.reload();
	}

	@Override
	public void removeJavascriptInterface(String interfaceName) {
		mWebView.removeJavascriptInterface(interfaceName);
	}

	@Override
	public void setWebChromeClient(IWebChromeClient webChromeClient) {
		// Each call installs a new adapter that replaces any previous chrome client; passing this
		// keeps callbacks pointing at the wrapper.
		mWebView.setWebChromeClient(new SysWebChromeClient(this, webChromeClient));
	}
	
	@Override
	public void setWebViewClient(IWebViewClient webViewClient) {
		mWebView.setWebViewClient(new SysWebViewClient(this, webViewClient));
	}

	@Override
	public int getCoreType() {
		// system kernel
		return 2;
	}

}
