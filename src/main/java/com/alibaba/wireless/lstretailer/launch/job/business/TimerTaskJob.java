/*
 * Gates the timer scheduler behind the timer_switch online switch. When the trigger runs its
 * provider, TimerScheduler is initialised and then tied to app visibility through a foreground
 * listener. Init runs before the listener is added, so refreshes and cancels only reach an
 * initialised scheduler.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;

import initengine.task.AppStartable;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.Trigger;
import app.util3.ActivityTracker;
import app.ui.TimerScheduler;

public class TimerTaskJob implements AppStartable {
    @Override
    public void start(Application application) {
        Trigger timerDialogTrigger = OnlineSwitch.get("timer_switch");
        timerDialogTrigger.setProvider(new Provider() {
            @Override
            public Object handle() {
                TimerScheduler.init();
                ActivityTracker.getInstance().addListener(new ActivityTracker.ForegroundListener() {
                    @Override
                    public void onForeground() {
                        // onForeground rebuilds the tasks (firing those that came due meanwhile)
                        // and onBackground cancels every task; tasks are never kept across a switch.
                        TimerScheduler.refreshTasks();
                    }

                    @Override
                    public void onBackground() {
                        TimerScheduler.cancelAllTasks();
                    }
                });
                // The provider's result is not used, so it returns null.
                return null;
            }
        });
        timerDialogTrigger.execute();
    }
}
