/*
 * WebViewClient for the protocol page. It blocks navigation away from the loaded page and copies
 * the page title into the title bar in two cases.
 */
package com.alipay.mobile.verifyidentity.prodmanger.biopen.ui;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * 描述：生物开通-协议页面WebViewClient
 */
public final class BioProtoWebViewClient extends WebViewClient {
	
	public final BioProtoActivity activity ;
    
    public BioProtoWebViewClient(BioProtoActivity activity) {
        this.activity = activity ;
        // 永不执行，仅引用 ClassVerifier
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }
    
    @Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true tells the WebView the URL was handled. Since nothing is done here, tapped
		// links do not load.
		return true;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		String title = view.getTitle();  
        // A blank page title changes nothing. Otherwise, the title is applied when a dynamic title
        // is configured or when the product is FACELOGIN. If both hold, updateTitle runs twice
        // with the same title.
        if (!TextUtils.isEmpty(title)) {
            
            if (!TextUtils.isEmpty(activity.dynamicTitle)) {
                // 动态设置标题栏
            	activity.updateTitle(title);
            }
            
            if("FACELOGIN".equalsIgnoreCase(activity.productId)) {
                // 人脸登录协议
            	activity.updateTitle(title);
            }
        }
	}
	
}
