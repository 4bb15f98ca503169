/*
 * Exposes a UC engine WebResourceRequest through IWebResourceRequest by delegating every getter,
 * so proxy code reads the method, headers, URL and gesture and main-frame flags the same way for
 * either engine.
 */
package com.alipay.android.msp.ui.webview.uc;

import android.net.Uri;

import com.alipay.android.msp.ui.webview.web.IWebResourceRequest;
import com.uc.webview.export.WebResourceRequest;

import java.util.Map;

public class UCWebResourceRequest implements IWebResourceRequest {
	public WebResourceRequest mRequest;
	public UCWebResourceRequest(WebResourceRequest request) {
		mRequest = request;
	}
	
	@Override
	public String getMethod() {
		return mRequest.getMethod();
	}

	@Override
	public Map<String, String> getRequestHeaders() {
		return mRequest.getRequestHeaders();
	}

	@Override
	public Uri getUrl() {
		return mRequest.getUrl();
	}

	@Override
	public boolean hasGesture() {
		return mRequest.hasGesture();
	}

	@Override
	public boolean isForMainFrame() {
		return mRequest.isForMainFrame();
	}

}
