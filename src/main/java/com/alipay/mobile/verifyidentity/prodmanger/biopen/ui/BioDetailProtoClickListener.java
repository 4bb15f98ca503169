/*
 * Click listener for the detail page's protocol link. It copies productId and protoUrl into a new
 * Bundle and asks the activity to open the protocol page. Both values are read at click time, so
 * later changes to those fields are picked up.
 */
package com.alipay.mobile.verifyidentity.prodmanger.biopen.ui;

import android.os.Bundle;
import android.view.View;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * 描述：生物登录-详情页-协议点击监听器
 */
public final class BioDetailProtoClickListener implements View.OnClickListener {
	
	public final BioDetailActivity activity ;
	
	public BioDetailProtoClickListener(BioDetailActivity activity) {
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
        extras.putString("protoUrl", activity.protoUrl);
        activity.openProtoPage(extras);
    }
    
}
