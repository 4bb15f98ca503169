/*
 * At app start, registers PEManager initialization as the action of an online-switch trigger named
 * "close_PE_Job" and then executes that trigger; whether init actually runs is left to the
 * trigger.
 */
package com.alibaba.wireless.lstretailer.pageextention;

import android.app.Application;

import initengine.task.AppStartable;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.Trigger;
import app.albedor.PEManager;

public class PEJob implements AppStartable {
    @Override
    public void start(final Application application) {
        Trigger trigger = OnlineSwitch.create("close_PE_Job");
        trigger.setAction(new Provider() {
            @Override
            public Object handle() {
                PEManager.getInstance().init(application);
                return null;
            }
        });
        trigger.execute();
    }
}
