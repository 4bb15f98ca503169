/*
 * Startup task that installs the common service proxy, fills the shared AliAppConfig with app key,
 * tag, channel, name and server environment, copies the app identifier into AppContext as its
 * channel, and turns logging on for debug builds.
 */
package com.alibaba.wireless.lstretailer.launch.job.platform;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.alibaba.wireless.lst.platform.core.EnvEnum;
import com.alibaba.wireless.lstretailer.tools.AliConfig;

import app.cache.ProxyRegistry;
import initengine.task.AppStartable;
import app.common.services.CommonServiceProvider;
import app.base.platform.framework.services.common.info.AppInfo2;
import app.trace.service.AppContextHolder;
import app.util3.AppContext;
import app.log.LogConfig;

public class AppConfigJob implements AppStartable {


    /**
     * The app key is read from AppContext, so it is whatever value was stored there before this
     * job runs.
     */
    private void initAliAppConfig(Context context) {
        String channel = AppInfo2.getChannelId(context);
        // An empty channel from AppInfo2 falls back to a fixed channel id.
        AliAppConfig.get().setAppKey(AppContext.getAppKey()).setMtlTag("lstretailer_android")
                .setChannelId(TextUtils.isEmpty(channel) ? "10007170" : channel).setAppName("lstretailer");

        // Environment key 2 maps to DAILY, 1 to PREPARE, and any other value to ONLINE.
        switch (AliConfig.getEnvKey()) {
            case 2:
                AliAppConfig.get().setEnvEnum(EnvEnum.DAILY);
                break;
            case 1:
                AliAppConfig.get().setEnvEnum(EnvEnum.PREPARE);
                break;
            default:
                AliAppConfig.get().setEnvEnum(EnvEnum.ONLINE);
                break;
        }
    }

    @Override
    public void start(Application app) {

        ProxyRegistry.setCommonProxy(new CommonServiceProvider(app));

        initAliAppConfig(app);

        // Replaces the AppContext channel with the app identifier; this is the value the tracker
        // set up in LstTrackerJob reports as its UT channel.
        AppContext.setChannel(AppContextHolder.getAppIdentifier());

        if (AppInfo2.isDebugBuild(app)) {

            LogConfig.setEnabled(true);

        }
    }
}
