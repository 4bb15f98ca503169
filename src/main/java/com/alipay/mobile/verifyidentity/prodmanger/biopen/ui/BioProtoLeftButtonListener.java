/*
 * Title-bar left-button listener for the protocol page. A press finishes the activity with no
 * further handling.
 */
package com.alipay.mobile.verifyidentity.prodmanger.biopen.ui;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.verifyidentity.prodmanager.TitleBarAdapter;

/**
 * 描述：生物登录-协议页面左按钮点击监听器
 */
public final class BioProtoLeftButtonListener implements TitleBarAdapter.OnLeftButtonClickListener {
    
    public final BioProtoActivity activity ;
	
	public BioProtoLeftButtonListener(BioProtoActivity activity) {
		this.activity = activity ;
		// 永不执行，仅引用 ClassVerifier
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}
	
	
    @Override
    public void onLeftButtonClick() {
    	
    	activity.finish();
    	
    }

    
}
