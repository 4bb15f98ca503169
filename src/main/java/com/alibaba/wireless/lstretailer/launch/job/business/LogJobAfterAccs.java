package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;

import initengine.task.AppStartable;
import app.tlog.setup.TLogSetup;
import app.tracking2.PageTracker;
import app.core.lib.runtime.log.Logger;

public class LogJobAfterAccs implements AppStartable {
    @Override
    public void start(Application application) {
        try {
            TLogSetup.initMessageSender();
        } catch (Exception e) {
            PageTracker.HitBuilder builder = PageTracker.newCustomHit("LogJobAfterAccs");
            builder.setControlName("start");
            builder.putProperty("error", Logger.stackTraceOf(e));
            builder.send();
        }
    }
}
