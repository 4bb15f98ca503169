/*
 * Startup job that initializes Weex for the RetailTrader app. Once initialization calls back, it
 * registers the app's own Weex modules and then the JsBridge ones. The whole step is bracketed by
 * APM sub-task start and end markers named weexJob.
 */
package com.alibaba.wireless.lstretailer.launch.job.common;

import android.app.Application;

import com.alibaba.wireless.weex.module.LstCommonModule;
import com.alibaba.wireless.weex.module.LstUserModule;
import com.alibaba.wireless.weex.module.LstWXUserTrackModule;
import com.alibaba.wireless.weex.module.UserStorageWXModule;
import com.taobao.monitor.adapter.TBAPMAdapterSubTaskManager;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import app.jsbridge.JsBridgeSetup;
import initengine.task.AppStartable;
import app.weex.WeexConfigFactory;
import app.weex.WeexInitializer;

public class WeexJob implements AppStartable {
    @Override
    public void start(Application application) {
        TBAPMAdapterSubTaskManager.onStartTask("weexJob");
        WeexInitializer.Builder builder = new WeexInitializer.Builder();
        builder.setAppName("RetailTrader");
        builder.setApplicationAndConfig(application, WeexConfigFactory.createConfig());
        builder.setCallback(new WeexInitializer.InitCallback() {
            @Override
            public void onInit() {
                // Registrations run in order inside one try. If one throws WXException, the rest
                // are skipped, including the JsBridge modules, and only a stack trace is printed.
                try {
                    // 注册用户数据存储 module
                    WXSDKEngine.registerModule("userStorage", UserStorageWXModule.class);
                    // 注册 lstUserTrack module
                    WXSDKEngine.registerModule("userTrack", LstWXUserTrackModule.class);
                    // 注册 user module
                    WXSDKEngine.registerModule("user", LstUserModule.class);
                    WXSDKEngine.registerModule("lstCommon", LstCommonModule.class);
                    // 初始化JsBridge WeexModule
                    JsBridgeSetup.registerWeexModules();
                } catch (WXException e) {
                    e.printStackTrace();
                }
            }
        });
        builder.build().initialize();
        // Marks the end once initialize returns. If initialization calls back asynchronously, work
        // done later in onInit falls outside this span.
        TBAPMAdapterSubTaskManager.onEndTask("weexJob");
    }
}
