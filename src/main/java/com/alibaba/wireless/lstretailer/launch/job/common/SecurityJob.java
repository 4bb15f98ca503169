/*
 * Initialises the SecurityGuardManager singleton for the application at launch, discarding any
 * exception so start never throws.
 */
package com.alibaba.wireless.lstretailer.launch.job.common;

import android.app.Application;

import com.alibaba.wireless.security.open.SecurityGuardManager;

import initengine.task.AppStartable;

public class SecurityJob implements AppStartable {
	@Override
	public void start(Application application) {
		try {
			SecurityGuardManager.getInstance(application);
		} catch (Exception e) {
			// nothing
		}
	}
}
