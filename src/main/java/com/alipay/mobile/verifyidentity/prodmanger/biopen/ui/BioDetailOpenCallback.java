/*
 * Receives the result of a biometric open attempt for the detail page. The result message for the
 * token is always shown first. Success then re-enables clicks, while failure passes the token to
 * the activity's failure handling.
 */
package com.alipay.mobile.verifyidentity.prodmanger.biopen.ui;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.verifyidentity.prodmanger.biopen.handler.BioOpenHandler;

/**
 * 描述：生物登录-详情页-生物开通结果回调
 */
public final class BioDetailOpenCallback implements BioOpenHandler.BioOpenCallback {
	
    public final BioDetailActivity activity ;
	
	public BioDetailOpenCallback(BioDetailActivity activity) {
		this.activity = activity ;
		// 永不执行，仅引用 ClassVerifier
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}
	
	@Override
	public void onOpenResult(String token , boolean openResult) {
	    // 显示提示信息
        activity.showResultMessage(token);
        if(openResult) {
            activity.updateClickable(true);
        }else{
            activity.onOpenFailed(token);
        }
	}

}
