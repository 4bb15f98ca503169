/*
 * Routes the detail page's title-bar left button to the activity's cancel notification.
 */
package com.alipay.mobile.verifyidentity.prodmanger.biopen.ui;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.verifyidentity.prodmanager.TitleBarAdapter;

/**
 * 描述：生物登录-详情页-左按钮点击回调
 */
public final class BioDetailCancelListener implements TitleBarAdapter.OnLeftButtonClickListener {
	
    public final BioDetailActivity activity ;
	
	public BioDetailCancelListener(BioDetailActivity activity) {
		this.activity = activity ;
		// 永不执行，仅引用 ClassVerifier
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}
    
    @Override
    public void onLeftButtonClick() {
    	activity.notifyCancel();
    }
    
}
