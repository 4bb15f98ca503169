/*
 * Startup job whose only step is calling BottomTabConfig.subscribeStatus() when the app starts.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;

import initengine.task.AppStartable;
import barcode.tab.BottomTabConfig;

public class ZendeVioJob implements AppStartable {
    @Override
    public void start(Application application) {
        BottomTabConfig.subscribeStatus();
    }
}
