/*
 * Answers JavaScript lookups of a few user values by key and records each answered lookup as a
 * custom "weex" tracking hit. getItem returns values as strings through the callback, then passes
 * the same key and value to commitUT.
 */
package com.alibaba.wireless.weex.module;

import com.alibaba.wireless.user.UserInfo;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import app.tracking2.PageTracker;
import app.account.UserManager;
import app.service3.ServiceManager;

public class UserStorageWXModule extends WXModule {
	private void commitUT(String key, String msg) {
		// If building the hit with the bundle URL throws, a second hit is sent without the url and
		// with the exception text as msg.
		try {
			PageTracker.HitBuilder builder = PageTracker.newCustomHit("weex");
			builder.setControlName("wxModule");
			builder.putProperty("url", mWXSDKInstance.getBundleUrl());
			builder.putProperty("key", key);
			builder.putProperty("msg", msg);
			builder.send2();
		} catch (Exception e) {
			PageTracker.HitBuilder builder = PageTracker.newCustomHit("weex");
			builder.setControlName("wxModule");
			builder.putProperty("key", key);
			builder.putProperty("msg", e.toString());
			builder.send2();
		}
	}

	@JSMethod(uiThread = false)
	public void getItem(String key, JSCallback callback) {
		// No callback is made when there is no callback, no user info, or a key other than
		// addrCode, isLogin and lstAuth, so JavaScript waits with no answer in those cases.
		if (callback == null) {
			return;
		}
		UserManager userManager = ServiceManager.get(UserManager.class);
		UserInfo userInfo = userManager.getUserInfo();

		if (userInfo == null) {
			return;
		}

		if ("addrCode".equals(key)) {
			callback.invoke(userInfo.getAddressCodePath());
			commitUT(key, userInfo.getAddressCodePath());
		} else if ("isLogin".equals(key)) {
			callback.invoke(Boolean.toString(userManager.isLogin()));
			commitUT(key, Boolean.toString(userManager.isLogin()));
		} else if ("lstAuth".equals(key)) {
			callback.invoke(Boolean.toString(userInfo.lstAuth));
			commitUT(key, Boolean.toString(userInfo.lstAuth));
		}
	}
}
