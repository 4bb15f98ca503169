/*
 * Requests the device ID early at startup, with APM sub-task start and end calls placed around
 * that call so it is measured.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;

import com.taobao.monitor.adapter.TBAPMAdapterSubTaskManager;

import initengine.task.AppStartable;
import app.util3.AppContext;
import d.c.f.v0.device.DeviceIdCache;

public class IOPreloadJob implements AppStartable {

    @Override
    public void start(Application application) {
        TBAPMAdapterSubTaskManager.onStartTask("");
        // 提前初始化deviceID
        DeviceIdCache.getInstance().requestDeviceId(application, AppContext.getAppKey());
        TBAPMAdapterSubTaskManager.onEndTask("");
    }
}
