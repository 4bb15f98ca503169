/*
 * Button callback for the close confirmation dialog. It keeps the module, token, action and extras
 * built at click time and uses them to ask the activity to change the open status to close. The
 * which argument is not checked, so any button wired to this listener triggers closing.
 */
package com.alipay.mobile.verifyidentity.prodmanger.biopen.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * 描述：生物登录-详情页-关闭确认按钮回调监听器
 */
public final class BioDetailCloseDialogListener implements DialogInterface.OnClickListener  {
	
	public final BioDetailActivity activity ;
	
	public final String module ;
	
	public final String token ;
	
	public final String action ;
	
	public final Bundle extras;
	
	public BioDetailCloseDialogListener(BioDetailActivity activity , String module , String token , String action , Bundle extras) {
		this.activity = activity ;
		this.module = module ;
		this.token = token ;
		this.action = action ;
		this.extras = extras ;
		// 永不执行，仅引用 ClassVerifier
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	// 关闭
    	activity.changeOpenStatus("close", module, token, action, extras);
    }
    
}
