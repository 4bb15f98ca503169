/*
 * Adds a login callback at startup. On a successful login it binds the user through AccsHelper and
 * pushes the session nick to the crash reporter and to the REST send service.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;

import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.tbrest.SendService;
import com.alibaba.wireless.lstretailer.tools.AccsHelper;

import app.ui.ServiceHolder;
import initengine.task.AppStartable;
import app.login.listener.LoginSessionHolder;
import app.account.LoginCallback;

public class WangwangJob implements AppStartable {

    @Override
    public void start(Application application) {
        ServiceHolder.getInstance().addLoginCallback(new LoginCallback() {

            @Override
            public void success() {
                AccsHelper.bindLoginUser();
                // Both services read the nick from LoginSessionHolder, so it has to be set there
                // when success runs.
                MotuCrashReporter.getInstance().setUserNick(LoginSessionHolder.getInstance().getNick());
                SendService.getInstance().updateUserNick(LoginSessionHolder.getInstance().getNick());
            }

            @Override
            public boolean isOneShot() {
                // Returning false marks the callback as not one-shot, so it is meant to stay
                // registered across logins.
                return false;
            }

            @Override
            public void onUnknown() {

            }
        });
    }

}
