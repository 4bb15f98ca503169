/*
 * Startup task that runs the tracker pipeline setup through the "open_track_monitor_job" switch:
 * its provider adds the SPM listener and interceptor to PageTracker, starts the monitor SDK,
 * registers a DataAgentPlugin and calls the shared LstTrackerJob helpers. It adds to the existing
 * PageTracker instance without initialising it.
 */
package com.alibaba.wireless.lstretailer.launch.job.platform;

import android.app.Application;
import android.preference.PreferenceManager;

import com.alibaba.lst.wireless.brilarel.utils.TrackerInterceptor;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.ut.mini.module.plugin.UTPluginMgr;

import initengine.task.AppStartable;
import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Trigger;
import app.monitor.SdkStarter;
import app.tracking2.PageTracker;
import app.tracking2.SpmEventTracker;
import app.log.LogConfig;

public class LstTrackerMonitorJob implements AppStartable {

    @Override
    public void start(final Application application) {

        Trigger trigger = OnlineSwitch.getTrigger("open_track_monitor_job");
        trigger.setProvider(new Provider() {
            @Override
            public Object handle() {
                PageTracker tracker = PageTracker.getInstance();
                SpmEventTracker spmTracker = new SpmEventTracker(application);
                // Same bit rule as in LstTrackerJob: 7, 3 or 2 depending on logging and the toast
                // preference.
                int flags = 0;
                if (LogConfig.isEnabled()) {
                    if (PreferenceManager.getDefaultSharedPreferences(application).getBoolean("showtoast_encounter_error", false)) {
                        flags = flags | 4;
                    }
                    flags = flags | 3;
                } else {
                    flags |= 2;
                }
                spmTracker.setReportFlags(flags);
                tracker.addListener(spmTracker);
                tracker.addListener(TrackerInterceptor.getInstance());

                SdkStarter.getInstance().init(application, LogConfig.isEnabled());
                AppMonitor.setSampling(10000);

                // This new plugin instance shares the static counter and session id with any other
                // DataAgentPlugin.
                LstTrackerJob.DataAgentPlugin dataAgentPlugin = new LstTrackerJob.DataAgentPlugin();
                UTPluginMgr.getInstance().registerPlugin(dataAgentPlugin);

                LstTrackerJob.registerForegroundListener();
                LstTrackerJob.addUT4Aplus(application);
                LstTrackerJob.optimizeBack(application);
                return null;
            }
        });
        // The trigger decides whether the provider runs.
        trigger.execute();
    }

}
