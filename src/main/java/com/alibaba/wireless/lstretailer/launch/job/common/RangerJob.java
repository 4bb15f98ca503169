package com.alibaba.wireless.lstretailer.launch.job.common;

import android.app.Application;

import lib.common.framework.kit.launch.job.Job;

/**
 * Start does nothing; the job can be scheduled without side effects.
 */
public class RangerJob implements Job {
	@Override
	public void start(Application application) {
	}
}
