/*
 * Gives the alispeed online switch a provider that updates the AliSpeed A/B setting under the
 * lstspeed key, then executes the trigger; whether the provider runs is up to the trigger.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;

import com.taobao.android.alispeed.AliSpeedLauncher;

import initengine.task.AppStartable;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.Trigger;

public class SpeedAliAbtestJob implements AppStartable {
    @Override
    public void start(final Application application) {
        Trigger trigger = OnlineSwitch.get("alispeed");
        trigger.setProvider(new Provider() {
            @Override
            public Object handle() {
                AliSpeedLauncher.updateAB(application, "lstspeed");
                return null;
            }
        });
        trigger.execute();
    }
}
