/*
 * Handles a tap on the detail page's action button. It gathers request parameters from the
 * activity's input bundle and fields, then either asks for confirmation to close or opens
 * directly. The extras always carry sceneId, bizId, tbsid and productType. A FACELOGIN product
 * also adds the switch state and biometric metadata, while other products add secData only when a
 * userId is present.
 */
package com.alipay.mobile.verifyidentity.prodmanger.biopen.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.seauthenticator.iotauth.authmanager.AuthenticatorManager;
import com.alipay.mobile.verifyidentity.engine.MicroModuleContext;
import com.alipay.mobile.verifyidentity.info.EnvInfoUtil;
import com.alipay.mobile.verifyidentity.log.VerifyLogCat;

/**
 * 描述：生物登录-详情页-按钮点击监听器
 */
public final class BioDetailActionClickListener implements View.OnClickListener {
	
	public final BioDetailActivity activity ;
	
	public BioDetailActionClickListener(BioDetailActivity activity) {
		this.activity = activity ;
		// 永不执行，仅引用 ClassVerifier
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}
    
    @Override
    public void onClick(View v) {
    	// initParams is dereferenced below without a null check, so the input bundle must already
    	// hold an InitParams bundle when this click fires.
    	Bundle initParams = activity.inputParams.getBundle("InitParams");
		String module = activity.inputParams.getString("module");
		String token = activity.inputParams.getString("token");
		String action = activity.inputParams.getString("action");
		Bundle extras = new Bundle();
		extras.putString("sceneId", activity.sceneId);
		// 交易标识
		extras.putString("bizId", initParams.getString("bizId"));
		// 设备标识
		extras.putString("tbsid", initParams.getString("tbsid"));
		// 产品标识
		extras.putString("productType", activity.productType);
		// 人脸登录
		if("FACELOGIN".equalsIgnoreCase(activity.productId)) {
			// 滑块状态
			extras.putString("sliderStatus", activity.sliderStatus);
			// 人脸基本信息
			extras.putString("bioMetaInfo", EnvInfoUtil.getBioMetaInfo());
		}else{
			String userId = initParams.getString("userId");
			// A null or empty userId skips secData, so the extras then have no such key.
			if(!TextUtils.isEmpty(userId)) {
				// 基本信息安全数据
				extras.putString("secData", AuthenticatorManager.getInstance(MicroModuleContext.getInstance().getContext()).getSecData(userId));
			}
		}
		// Closing an opened product first goes through the confirmation dialog; opening needs no
		// confirmation.
		if(activity.isOpened) {
			// 关闭
			VerifyLogCat.d(BioDetailActivity.TAG, "进行关闭");
			activity.showCloseConfirmDialog(token, module, action, extras);
		} else {
			// 立即开通
			activity.changeOpenStatus("open", token, module, action, extras);
		}
    }
    
}
