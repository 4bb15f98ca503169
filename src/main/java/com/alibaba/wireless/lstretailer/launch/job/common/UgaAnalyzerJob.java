/*
 * Startup job that hands the Application to UgaInitializer.init8 and does nothing else.
 */
package com.alibaba.wireless.lstretailer.launch.job.common;

import android.app.Application;

import initengine.task.AppStartable;
import app.monitor.UgaInitializer;

public class UgaAnalyzerJob implements AppStartable {

    @Override
    public void start(Application application) {
        UgaInitializer.init8(application);
    }
}
