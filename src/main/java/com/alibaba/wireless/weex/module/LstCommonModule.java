package com.alibaba.wireless.weex.module;

import android.app.Activity;

import com.taobao.orange.OrangeConfig;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import app.login.listener.LoginListener;
import app.account.UserManager;
import app.util3.AppContext;
import app.service3.ServiceManager;
import app.ui.ServiceHolder;

public class LstCommonModule extends WXModule {

	@JSMethod
	public void checkNewVersion() {
		UpdateDataSource.getInstance().startUpdate(false, false);
	}

	/**
	 * Runs off the UI thread and returns the value directly to JS; Orange supplies defaultVal when
	 * it has no value.
	 */
	@JSMethod(uiThread = false)
	public String getConfig(String group, String key, String defaultVal) {
		return OrangeConfig.getInstance().getConfig(group, key, defaultVal);
	}

	@JSMethod(uiThread = false)
	public String getVersion() {
		return AppContext.getVersionName();
	}

	@JSMethod
	public void logout() {
		try {
			// relogin logs out with the listener added, so the one-shot listener hears the logout
			// itself and is then dropped; it ignores every outcome, so JS gets no result. Any
			// exception, including a context that is not an Activity, is swallowed.
			ServiceHolder.getInstance().relogin(mWXSDKInstance.getContext(), new LoginListener() {
				@Override
				public boolean isOneShot() {
					return true;
				}

				@Override
				public void success() {

				}

				@Override
				public void cancel() {

				}

				@Override
				public void onFail() {

				}

				@Override
				public void onUnknown() {

				}
			}, ServiceManager.get(UserManager.class).createLoginFlow((Activity) mWXSDKInstance.getContext()));
		} catch (Exception e) {

		}
	}
}
