package com.alibaba.wireless.lstretailer.launch.job.common;

import android.app.Application;

import app.core.base.framework.launch.job.Job;
import app.monitor.UgaInitializer;

/**
 * Startup job that only hands the application to UgaInitializer.
 */
public class UgaAnalyzerJob implements Job {

    @Override
    public void start(Application application) {
        UgaInitializer.init8(application);
    }
}
