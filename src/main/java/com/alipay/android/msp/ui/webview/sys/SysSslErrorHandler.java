/*
 * Wraps the platform SslErrorHandler behind ISslErrorHandler so engine-neutral code can cancel an
 * SSL error or let it proceed.
 */
package com.alipay.android.msp.ui.webview.sys;

import android.webkit.SslErrorHandler;

import com.alipay.android.msp.ui.webview.web.ISslErrorHandler;

public class SysSslErrorHandler implements ISslErrorHandler {
	public SslErrorHandler mHandler;
	public SysSslErrorHandler(SslErrorHandler handler) {
		mHandler = handler;
	}
	@Override
	public void cancel() {
		mHandler.cancel();
	}

	@Override
	public void proceed() {
		mHandler.proceed();
	}

}
