package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;

import app.core.lib.platform.launch.job.LaunchJob;
import barcode.tab.BottomTabConfig;

public class ZendeVioJob implements LaunchJob {
    @Override
    public void start(Application application) {
        BottomTabConfig.refresh();
    }
}
