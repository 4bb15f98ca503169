/*
 * Click listener for the detail page's product entry. It opens the protocol page with only
 * productId in the extras, unlike the protocol link listener, which also passes protoUrl.
 */
package com.alipay.mobile.verifyidentity.prodmanger.biopen.ui;

import android.os.Bundle;
import android.view.View;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * 描述：生物登录-详情页-生物产品点击监听器
 */
public final class BioDetailProductClickListener implements View.OnClickListener {
	
	public final BioDetailActivity activity ;
	
	public BioDetailProductClickListener(BioDetailActivity activity) {
		this.activity = activity ;
		// 永不执行，仅引用 ClassVerifier
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}
    
    @Override
    public void onClick(View v) {
    	Bundle extras = new Bundle();
        extras.putString("productId", activity.productId);
        activity.openProtoPage(extras);
    }
    
}
