/*
 * Builds an HaStarter from app-wide values and starts it. The app key, version name and
 * application come from AppContext, the channel comes from AliAppConfig, and the user nick comes
 * from LoginSessionHolder.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;

import com.alibaba.wireless.lst.platform.core.AliAppConfig;

import app.platform.feature.init.sdk.ha.HaStarter;
import app.login.listener.LoginSessionHolder;
import app.util3.AppContext;
import initengine.task.AppStartable;

public class EmasJob implements AppStartable {
    @Override
    public void start(Application application) {
        HaStarter.HaBuilder builder = new HaStarter.HaBuilder();
        builder.setAppKey(AppContext.getAppKey());
        // The nick is read once, at the moment start runs.
        builder.setUserNick(LoginSessionHolder.getInstance().getNick());
        builder.setChannel(AliAppConfig.get().getChannelId());
        builder.setAppVersion(AppContext.getVersionName());
        // Taken from AppContext rather than from the application passed to start.
        builder.setApplication(AppContext.getApplication());
        builder.build()
                .start("");
    }
}
