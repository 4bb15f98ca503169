/*
 * Launch job that, when started, asks the shared LocationHelper built from the application to
 * request a location.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;

import com.alibaba.wireless.lst.initengine.job.InitJob;

import app.location.LocationHelper;

public class LocateJob implements InitJob {
    @Override
    public void start(Application application) {
       LocationHelper.getInstance(application).requestLocation();
    }
}
