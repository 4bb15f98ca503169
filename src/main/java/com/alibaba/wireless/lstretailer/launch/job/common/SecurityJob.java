package com.alibaba.wireless.lstretailer.launch.job.common;

import android.app.Application;

import com.alibaba.wireless.security.open.SecurityGuardManager;

import lib.common.framework.kit.launch.job.Job;

public class SecurityJob implements Job {
	@Override
	public void start(Application application) {
		// Initialization failure is ignored so startup continues without the security guard.
		try {
			SecurityGuardManager.getInstance(application);
		} catch (Exception e) {
			// nothing
		}
	}
}
