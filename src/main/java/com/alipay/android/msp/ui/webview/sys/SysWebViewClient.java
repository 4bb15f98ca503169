/*
 * Relays platform WebViewClient events to an engine-neutral IWebViewClient proxy. It passes the
 * IWebView wrapper instead of the raw WebView and wraps requests and SSL handlers in Sys adapters.
 * Notification callbacks are only forwarded. For decision callbacks the proxy decides first, and a
 * false or null result falls back to the default WebViewClient behaviour.
 */
package com.alipay.android.msp.ui.webview.sys;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.android.msp.ui.webview.web.IWebView;
import com.alipay.android.msp.ui.webview.web.IWebViewClient;

public class SysWebViewClient extends WebViewClient {

	public IWebView mWebView;
	public IWebViewClient mProxy;

	public SysWebViewClient(IWebView webView, IWebViewClient webViewClient) {
		mWebView = webView;
		mProxy = webViewClient;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		mProxy.onPageFinished(mWebView, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		mProxy.onPageStarted(mWebView, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		mProxy.onReceivedError(mWebView, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
		// Only the request is wrapped; the error response reaches the proxy as the platform
		// object.
		mProxy.onReceivedHttpError(mWebView, new SysWebResourceRequest(request), errorResponse);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// super runs first, and the platform default cancels the request through this same handler
		// before the proxy receives the wrapper.
		super.onReceivedSslError(view, handler, error);
		mProxy.onReceivedSslError(mWebView, new SysSslErrorHandler(handler), error);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		// A null from the proxy means the request was not intercepted, so the platform default
		// supplies the response; any non-null response is served unchanged.
		WebResourceResponse response = mProxy.shouldInterceptRequest(mWebView, new SysWebResourceRequest(request));
		if (response == null) {
			return super.shouldInterceptRequest(view, request);
		}
		return response;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (mProxy.shouldOverrideUrlLoading(mWebView, url)) {
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		// The string-URL overload follows the same null-means-fallback rule as the request-based
		// one.
		WebResourceResponse response = mProxy.shouldInterceptRequest(mWebView, url);
		if (response == null) {
			return super.shouldInterceptRequest(view, url);
		}
		return response;
	}

}
