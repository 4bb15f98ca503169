package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;

import com.taobao.monitor.adapter.TBAPMAdapterSubTaskManager;

import app.core.lib.platform.launch.job.LaunchJob;
import app.util3.AppContext;
import d.c.f.v0.device.DeviceIdCache;

public class IOPreloadJob implements LaunchJob {

    @Override
    public void start(Application application) {
        TBAPMAdapterSubTaskManager.onStartTask("");
        // 提前初始化deviceID
        DeviceIdCache.getInstance().requestDeviceId(application, AppContext.getAppKey());
        TBAPMAdapterSubTaskManager.onEndTask("");
    }
}
