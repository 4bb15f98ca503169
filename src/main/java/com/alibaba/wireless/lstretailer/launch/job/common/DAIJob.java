package com.alibaba.wireless.lstretailer.launch.job.common;

import android.app.Application;

import com.tmall.android.dai.DAI;
import com.tmall.android.dai.DAIConfiguration;

import initengine.task.AppStartable;

/**
 * Starts on-device computing (DAI) for the app: hands it the application with the default
 * configuration, which loads the remote config and registers its models.
 */
public class DAIJob implements AppStartable {

    @Override
    public void start(Application application) {
        DAI.initialize(application, new DAIConfiguration.Builder(application).build());
    }
}
