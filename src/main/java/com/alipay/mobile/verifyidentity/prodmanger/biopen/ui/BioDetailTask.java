/*
 * Runnable that holds a tip text and shows it through the activity when run, so the text can be
 * posted to whatever thread runs it.
 */
package com.alipay.mobile.verifyidentity.prodmanger.biopen.ui;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * 描述：生物登录-详情页-展示提示
 */
public final class BioDetailTask implements Runnable {
    
    public final BioDetailActivity activity ;
	
	public final String text ;
	
	public BioDetailTask(BioDetailActivity activity , String text) {
		this.activity = activity ;
		this.text = text ;
		// 永不执行，仅引用 ClassVerifier
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}
	
	
    @Override
    public void run() {
    	activity.showTip(text);
    }

    
}
