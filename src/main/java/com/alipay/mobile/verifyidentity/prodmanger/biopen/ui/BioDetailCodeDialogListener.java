/*
 * Button callback for the detail page's notice dialog. It builds a request map with selectCode set
 * to "0" plus the activity's sceneId, then sends it through the activity with a fixed request
 * identifier and an empty second argument.
 */
package com.alipay.mobile.verifyidentity.prodmanger.biopen.ui;

import android.content.DialogInterface;

import com.alipay.android.hackbyte.ClassVerifier;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：生物登录-详情页-提示确认回调
 */
public final class BioDetailCodeDialogListener implements DialogInterface.OnClickListener  {
	
	public final BioDetailActivity activity ;
	
	public BioDetailCodeDialogListener(BioDetailActivity activity) {
		this.activity = activity ;
		// 永不执行，仅引用 ClassVerifier
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	Map<String, String> dynamicKeyMaps = new HashMap<String, String>();
        dynamicKeyMaps.put("selectCode", "0");
        dynamicKeyMaps.put("sceneId", activity.sceneId);
        activity.sendRequest("UC-MobileIC-20180315-4", "", dynamicKeyMaps);
    }
    
}
