/*
 * Sets up logging at startup: LogCenter first, then TLogSetup with the publish key, the secret and
 * a nick provider.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;

import initengine.task.AppStartable;
import app.logs.LogCenter;
import app.tlog.setup.TLogSetup;

public class LogJob implements AppStartable {

    public static final String PUBLISH_KEY = "";

    public static final String RANDOM_SECRET = "";

    @Override
    public void start(Application application) {
        LogCenter.getInstance().init(application);
        // The provider returns the same constant on every call, so logs get no per-user nick.
        TLogSetup.UserNickProvider nickProvider = new TLogSetup.UserNickProvider() {
            @Override
            public String getUserNick() {
                return "";
            }
        };
        TLogSetup.init(application, PUBLISH_KEY, RANDOM_SECRET, nickProvider, false);
    }

}
