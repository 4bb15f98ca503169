/*
 * Startup task that, through the provider of the "CLOSE_LST_WVJSMONITOR" switch, registers a JS
 * bridge monitor with WindVane's monitor service and turns MonitorSwitch on; the trigger decides
 * whether that provider runs.
 */
package com.alibaba.wireless.lstretailer.launch.job.platform;

import android.app.Application;
import android.taobao.windvane.monitor.WVMonitorService;

import initengine.task.AppStartable;
import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Trigger;
import app.navigation.JsBridgeMonitor;
import app.navigation.MonitorSwitch;

public class WVJSMonitorJob implements AppStartable {

    @Override
    public void start(final Application application) {

        Trigger trigger = OnlineSwitch.getTrigger("CLOSE_LST_WVJSMONITOR");
        trigger.setProvider(new Provider() {
            @Override
            public Object handle() {
                WVMonitorService.registerJsBridgeMonitor(new JsBridgeMonitor());
                MonitorSwitch.getInstance().setEnabled(true);
                return null;
            }
        });
        trigger.execute();
    }
}
