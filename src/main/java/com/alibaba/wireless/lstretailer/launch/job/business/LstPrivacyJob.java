package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;

import app.core.lib.platform.launch.job.LaunchJob;
import app.core.lib.privacy.PrivacyManager;

public class LstPrivacyJob implements LaunchJob {

    @Override
    public void start(Application app) {
        PrivacyManager.init(app);
    }

}
