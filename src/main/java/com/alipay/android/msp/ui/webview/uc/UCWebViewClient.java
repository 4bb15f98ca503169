/*
 * Relays UC engine WebViewClient events to the engine-neutral IWebViewClient proxy, passing the
 * IWebView wrapper and UC adapters for requests and SSL handlers. The proxy works with platform
 * WebResourceResponse objects. Each intercepting method therefore turns a non-null platform
 * response into a UC one, copying the MIME type, encoding and data stream and attaching a new
 * header map. A false or null result from the proxy falls back to the UC default.
 */
package com.alipay.android.msp.ui.webview.uc;

import android.graphics.Bitmap;
import android.net.http.SslError;

import com.alipay.android.msp.ui.webview.web.IWebView;
import com.alipay.android.msp.ui.webview.web.IWebViewClient;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class UCWebViewClient extends WebViewClient {

	public IWebView mWebView;
	public IWebViewClient mProxy;

	public UCWebViewClient(IWebView webView, IWebViewClient webViewClient) {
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
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// super runs before the proxy receives the wrapped handler.
		super.onReceivedSslError(view, handler, error);
		mProxy.onReceivedSslError(mWebView, new UCSslErrorHandler(handler), error);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		WebResourceResponse response = null;
		android.webkit.WebResourceResponse androidWebResourceResponse = mProxy.shouldInterceptRequest(mWebView, new UCWebResourceRequest(request));
		if(androidWebResourceResponse != null){
			// Only the MIME type, encoding and body stream are copied; the status code, reason
			// phrase and any headers on the platform response are not carried over.
			response = new WebResourceResponse(
					androidWebResourceResponse.getMimeType(),
					androidWebResourceResponse.getEncoding(),
					androidWebResourceResponse.getData());

			Map<String, String> responseHeaders = new HashMap<String, String>();
			// The new map holds only Cache-Control: no-cache, which marks the injected content as
			// not to be reused from cache without revalidation.
			responseHeaders.put("Cache-Control", "no-cache");
			response.setResponseHeaders(responseHeaders);
		}
		
		
		// response is null only when the proxy returned null, and then the UC default handles the
		// request.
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
		WebResourceResponse response = null;
		// The string-URL overload applies the same conversion and fallback as the request-based
		// one.
		android.webkit.WebResourceResponse androidWebResourceResponse = mProxy.shouldInterceptRequest(mWebView, url);
		if(androidWebResourceResponse != null){
			response = new WebResourceResponse(
					androidWebResourceResponse.getMimeType(),
					androidWebResourceResponse.getEncoding(),
					androidWebResourceResponse.getData());

			Map<String, String> responseHeaders = new HashMap<String, String>();
			responseHeaders.put("Cache-Control", "no-cache");
			response.setResponseHeaders(responseHeaders);
		}
		
		if (response == null) {
			return super.shouldInterceptRequest(view, url);
		}
		return response;
	}


}
