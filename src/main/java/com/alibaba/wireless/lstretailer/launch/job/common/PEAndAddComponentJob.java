/*
 * Runs the Turbox component registration and then PEJob, one after the other inside a single
 * background pool task, so start returns without waiting for either.
 */
package com.alibaba.wireless.lstretailer.launch.job.common;

import android.app.Application;

import com.alibaba.wireless.lstretailer.pageextention.PEJob;

import initengine.task.AppStartable;
import app.util3.ThreadPoolHelper;

public class PEAndAddComponentJob implements AppStartable {
    @Override
    public void start(Application application) {
        ThreadPoolHelper.execute2(()-> {
            new TurboxComponentRegisterJob().start(application);
            new PEJob().start(application);
        });
    }
}
