package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;

import anet.channel.SessionCenter;

import initengine.task.AppStartable;
import app.util3.AppContext;

import mtopsdk.mtop.deviceid.DeviceIDManager;

/**
 * Requests the device ID for the app key and then initialises the network SessionCenter with the
 * application, in that order.
 */
public class SessionCenterJob implements AppStartable {

    @Override
    public void start(Application application) {
        DeviceIDManager.getInstance().getDeviceID(application, AppContext.getAppKey());
        SessionCenter.init(application);
    }
}
