/*
 * Startup task that hands the application to the APM configurator for initialization.
 */
package com.alibaba.wireless.lstretailer.launch.job.platform;

import android.app.Application;

import initengine.task.AppStartable;
import app.monitor.ApmConfigurator;

public class LstApmMonitor implements AppStartable {

    /**
     * 初始化APM监控
     */
    @Override
    public void start(Application app) {
        ApmConfigurator.getInstance().init(app);
    }
}
