/*
 * Implements IWebView on a UC engine WebView and fails construction unless the UC engine actually
 * loaded. The constructor throws IllegalStateException if the view reports the system core or has
 * no UC extension, so a caller never gets a system-core view behind this wrapper. On success it
 * applies UC cookie and proxy settings and then delegates every call to the UC WebView. Clients
 * are wrapped in UC adapters that report this object back, and getCoreType returns 1.
 */
package com.alipay.android.msp.ui.webview.uc;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

import com.alipay.android.app.ui.webview.web.IWebChromeClient;
import com.alipay.android.msp.ui.webview.web.IWebSettings;
import com.alipay.android.msp.ui.webview.web.IWebView;
import com.alipay.android.msp.ui.webview.web.IWebViewClient;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCExtension;
import com.uc.webview.export.extension.UCSettings;

import java.util.Map;

public class UCWebviewImpl implements IWebView {

	public WebView mWebView;
	public UCWebSettings mWebSettings;

	public UCWebviewImpl(Context context) {
		mWebView = new WebView(context);
		mWebSettings = new UCWebSettings(mWebView);
		// core type 2 means the system kernel was used instead of UC
		if(mWebView.getCurrentViewCoreType() == 2){
			// The half-built view is destroyed before throwing, because the caller never receives
			// a reference with which to release it.
			mWebView.destroy();
			throw new IllegalStateException(
					"create uc webview failed.");
		}
		
		// The UC settings below are reached only through the extension, so construction fails
		// without one.
		UCExtension ucExtension = mWebView.getUCExtension();
		if(ucExtension == null){
			throw new IllegalStateException(
					"uc extension can not be null.");
		}
		UCSettings ucSettings = ucExtension.getUCSettings();
		// Every instance gets cookie type 1 and has both optional and forced UC proxying turned
		// off.
		ucSettings.setUCCookieType(1);
	    ucSettings.setEnableUCProxy(false);
	    ucSettings.setForceUCProxy(false);
		
	}

	@Override
	public void destroy() {
		mWebView.destroy();
	}

	@Override
	public String getUrl() {
		return mWebView.getUrl();
	}

	@Override
	public View getView() {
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
	public void reload() {
		mWebView.reload();
	}

	@Override
	public void removeJavascriptInterface(String interfaceName) {
		mWebView.removeJavascriptInterface(interfaceName);
	}

	@Override
	public void setWebChromeClient(IWebChromeClient webChromeClient) {
		// Each call installs a new UC adapter, replacing any previous chrome client.
		mWebView.setWebChromeClient(new UCWebChromeClient(this, webChromeClient));
	}

	@Override
	public void setWebViewClient(IWebViewClient webViewClient) {
		mWebView.setWebViewClient(new UCWebViewClient(this, webViewClient));
	}

	@Override
	public int getCoreType() {
		// UC kernel
		return 1;
	}

	@Override
	public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
		// There is no API-level check here, unlike the platform wrapper; the UC WebView is called
		// directly on every device.
		mWebView.evaluateJavascript(script, resultCallback);
	}

	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		mWebView.loadUrl(url, additionalHttpHeaders);
	}

}
