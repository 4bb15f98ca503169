/*
 * Button callback for the list page's reminder that the face cannot be recognized. Pressing the
 * button only writes a debug log entry and takes no other action.
 */
package com.alipay.mobile.verifyidentity.prodmanger.biopen.ui;

import android.content.DialogInterface;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.verifyidentity.log.VerifyLogCat;

/**
 * 描述：生物登录-首页中控-人脸无法识别提醒确认回调
 */
public final class BioListFaceHintDialogListener implements DialogInterface.OnClickListener {
	
	public final BioListActivity activity ;
	
	public BioListFaceHintDialogListener(BioListActivity activity) {
		this.activity = activity ;
		// 永不执行，仅引用 ClassVerifier
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        VerifyLogCat.d(BioListActivity.TAG, "人脸无法识别提醒");
    }
    
}
