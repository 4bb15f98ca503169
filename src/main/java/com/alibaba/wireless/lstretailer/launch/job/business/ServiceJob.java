package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;

import initengine.task.AppStartable;
import app.service3.ServiceManager;
import app.service2.ImageLoader2;
import app.service2.NetService2;
import app.service2.StorageService;

/**
 * Creates three services at startup through ServiceManager.getOrCreate and drops the returned
 * instances, so later lookups of these classes find them already made.
 */
public class ServiceJob implements AppStartable {
    @Override
    public void start(Application application) {
        ServiceManager.getOrCreate(ImageLoader2.class);
        ServiceManager.getOrCreate(NetService2.class);
        ServiceManager.getOrCreate(StorageService.class);
    }
}
