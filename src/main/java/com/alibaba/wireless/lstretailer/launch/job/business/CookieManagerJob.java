/*
 * Hands the application to the network channel's CookieManager.setup when the job starts.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;

import anetwork.channel.cookie.CookieManager;

import initengine.task.AppStartable;

public class CookieManagerJob implements AppStartable {

    @Override
    public void start(Application application) {
        CookieManager.setup(application);
    }
}
