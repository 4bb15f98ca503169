/*
 * A startup job whose start does nothing with the application.
 */
package com.alibaba.wireless.lstretailer.launch.job.common;

import android.app.Application;

import initengine.task.AppStartable;

public class RangerJob implements AppStartable {
	@Override
	public void start(Application application) {
	}
}
