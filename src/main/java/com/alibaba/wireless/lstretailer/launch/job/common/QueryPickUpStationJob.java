/*
 * Queries the pick-up station once at launch when a login session is already valid. It also
 * registers a login callback on UserManager that repeats the query after each successful login;
 * failure, logout and cancel do nothing.
 */
package com.alibaba.wireless.lstretailer.launch.job.common;

import android.app.Application;

import com.taobao.login4android.Login;

import initengine.task.AppStartable;
import app.prefetch.PickUpStationTask;
import app.service3.ServiceManager;
import app.account.LoginCallback;
import app.account.UserManager;

public class QueryPickUpStationJob implements AppStartable {
    @Override
    public void start(Application application) {
        if (Login.checkSessionValid()) {
            PickUpStationTask.getInstance().queryPickUpStation();
        }
        UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
        // Without a registered UserManager, only the launch-time query can happen.
        if(userManager == null){
            return;
        }
        userManager.addLoginCallback(new LoginCallback() {
            @Override
            public void success() {
                PickUpStationTask.getInstance().queryPickUpStation();
            }

            public void failure() {
            }

            public boolean isSticky() {
                return false;
            }

            public void logout() {
            }

            @Override
            public void cancel() {
            }
        });
    }
}
