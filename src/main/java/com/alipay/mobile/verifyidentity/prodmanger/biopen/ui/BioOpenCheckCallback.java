/*
 * Translates a biometric check response into a result code and forwards it to the open activity,
 * together with the module, token and action captured at construction. The result is compared as
 * text through String.valueOf, so an int result of 100 matches "100".
 */
package com.alipay.mobile.verifyidentity.prodmanger.biopen.ui;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.verifyidentity.log.VerifyLogCat;
import com.alipay.mobile.verifyidentity.prodmanger.biopen.callback.BioCheckCallback;
import com.alipay.security.mobile.auth.message.AuthenticatorResponse;

/**
 * 描述：生物开通-生物校验回调
 */
public final class BioOpenCheckCallback implements BioCheckCallback{
    
    public final BioOpenActivity activity ;
	
	public final String module ;
	
	public final String token;
	
	public final String action;
	
	public BioOpenCheckCallback(BioOpenActivity activity , String module , String token , String action) {
		this.activity = activity ;
		this.module = module ;
		this.token = token ;
		this.action = action ;
		// 永不执行，仅引用 ClassVerifier
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}
	    
	@Override
	public void onCheckResult(AuthenticatorResponse response) {
		// The mapping works as follows. Result 100 with data gives 1000 and passes the data on.
		// Result 100 without data gives 1005. Result 102 gives 1003, and any other result gives
		// 1002. A null response also gives 1005, after an info log.
		if (response != null) {
			// 生物校验成功
			if ("100".equalsIgnoreCase(String.valueOf(response.getResult()))) {
				if (response.getData() != null) {
					activity.handleBioCheckResult("1000", module, token, action, response.getData());
				} else {
					activity.handleBioCheckResult("1005", module, token, action, "");
				}
			} else if ("102".equalsIgnoreCase(String.valueOf(response.getResult()))) {
				// 生物校验取消
				activity.handleBioCheckResult("1003", module, token, action, "");
			} else {
				// 生物校验失败
				activity.handleBioCheckResult("1002", module, token, action, "");
			}
		} else {
			VerifyLogCat.i(BioOpenActivity.TAG, "生物校验失败") ;
			// 生物校验失败
			activity.handleBioCheckResult("1005", module, token, action, "");
		}
	}
    
}
