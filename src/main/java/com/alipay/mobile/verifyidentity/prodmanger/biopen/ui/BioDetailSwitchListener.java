/*
 * Copies a toggle's checked state into the detail activity's sliderStatus as "open" or "close".
 * The action button listener sends that value for FACELOGIN products.
 */
package com.alipay.mobile.verifyidentity.prodmanger.biopen.ui;

import android.widget.CompoundButton;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 *
 * 描述：生物登录-详情页-切换监听器
 */
public final class BioDetailSwitchListener implements CompoundButton.OnCheckedChangeListener {
	
	public final BioDetailActivity activity ;
	
	public BioDetailSwitchListener(BioDetailActivity activity) {
		this.activity = activity ;
		// 永不执行，仅引用 ClassVerifier
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if(isChecked) {
        	// 选中
        	activity.sliderStatus = "open";
        }else{
        	// 未选中
        	activity.sliderStatus = "close";
        }
    }


}
