/*
 * Runnable that applies one clickable flag to both the detail page's action button and its
 * protocol view, so the two are always enabled or disabled together.
 */
package com.alipay.mobile.verifyidentity.prodmanger.biopen.ui;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * 描述：生物登录-详情页-设置点击属性
 */
public final class BioDetailClickableSetter implements Runnable {
	
	public final BioDetailActivity activity ;
	
	public final boolean clickable ;
	
	public BioDetailClickableSetter(BioDetailActivity activity , boolean clickable) {
		this.activity = activity ;
		this.clickable = clickable ;
		// 永不执行，仅引用 ClassVerifier
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}
    
    @Override
    public void run() {
    	activity.actionButton.setClickable(clickable);
    	activity.protoView.setClickable(clickable);
    }

    
}
