/*
 * Builds a DaldeFen configuration from the application and hands it to the shared DaldeFen
 * instance at app start. The config combines a sampled switch, a check trigger tied to activities
 * going to the background, and an uploader that consumes classes. Any exception thrown while
 * building or initialising is caught and sent as a custom tracking hit instead of propagating, so
 * app start carries on.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.youku.arch.daldefen.DaldeFenConfig;

import initengine.task.AppStartable;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Trigger;
import app.tracking2.PageTracker;
import daldefen.core.DaldeFen;
import daldefen.core.util.log.Log2;
import sampling.SampledSwitch;
import trigger.ActivityBackgroundTrigger;
import upload.DataUploader;

/**
 * Starts DaldeFen only on Android P or later, unless the online switch disables it.
 */
public class DaldeFenJob implements AppStartable {
    @Override
    public void start(Application application) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P){//低版本
            return;
        }

        Trigger trigger = OnlineSwitch.get("disable_daldeFen_job");
        // The literal is the receiver of equals, so a null key falls through to start-up instead
        // of throwing.
        if ("true".equals(trigger.getKey())) {
            return;
        }

        try {
            DaldeFenConfig.Builder builder = new DaldeFenConfig.Builder(application);
            builder.setSwitchController(new SampledSwitch(true));
            builder.setCheckTrigger(new ActivityBackgroundTrigger(application));
            builder.setClassConsumer(new DataUploader(application));

            DaldeFenConfig config = builder.build();
            Log2.enable(true);

            DaldeFen.getInstance().init(config);

        } catch (Exception e) {
            // The full stack trace goes into the exception property under control name
            // start_error.
            PageTracker.HitBuilder builder = PageTracker.newCustomHit("DaldeFen");
            builder.setControlName("start_error");
            builder.putProperty("exception", Log.getStackTraceString(e));
            builder.send2();
        }
    }
}
