/*
 * Startup job whose only step is initializing PrivacyManager with the application.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;

import initengine.task.AppStartable;
import app.core.lib.privacy.PrivacyManager;

public class LstPrivacyJob implements AppStartable {

    @Override
    public void start(Application app) {
        PrivacyManager.init(app);
    }

}
