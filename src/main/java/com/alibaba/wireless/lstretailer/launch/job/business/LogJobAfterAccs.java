/*
 * Starts the TLog message sender; a failure is reported as a custom tracking hit carrying the
 * stack trace instead of being thrown, so startup carries on.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;

import initengine.task.AppStartable;
import app.tlog.setup.TLogSetup;
import app.tracking2.PageTracker;
import app.log.Logger2;

public class LogJobAfterAccs implements AppStartable {
    @Override
    public void start(Application application) {
        try {
            TLogSetup.initMessageSender();
        } catch (Exception e) {
            PageTracker.HitBuilder builder = PageTracker.newCustomHit("LogJobAfterAccs");
            builder.setControlName("start");
            builder.putProperty("error", Logger2.stackTraceOf(e));
            builder.send();
        }
    }
}
