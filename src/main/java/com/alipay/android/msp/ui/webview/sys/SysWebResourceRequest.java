/*
 * Exposes a platform WebResourceRequest through IWebResourceRequest by passing each getter
 * straight to the wrapped request.
 */
package com.alipay.android.msp.ui.webview.sys;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;

import com.alipay.android.msp.ui.webview.web.IWebResourceRequest;

import java.util.Map;

/**
 * WebResourceRequest exists only from API 21, so this wrapper may only be built on such devices;
 * the annotation silences lint but adds no runtime check.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SysWebResourceRequest implements IWebResourceRequest {
	public WebResourceRequest mRequest;
	public SysWebResourceRequest(WebResourceRequest request) {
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
