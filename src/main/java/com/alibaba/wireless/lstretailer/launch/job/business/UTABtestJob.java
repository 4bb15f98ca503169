/*
 * Picks the A/B test SDK environment from the app's configured environment and initializes
 * UTABTest with it during startup, with debug mode following the log setting and the pull method.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;

import com.alibaba.ut.abtest.UTABEnvironment;
import com.alibaba.ut.abtest.UTABMethod;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;

import initengine.task.AppStartable;
import app.log.LogConfig;

public class UTABtestJob implements AppStartable {

    @Override
    public void start(Application application) {
        UTABEnvironment env;
        switch (AliAppConfig.get().getEnvEnum()) {
            case ONLINE:
                env = UTABEnvironment.Product;
                break;
            case PREPARE:
                env = UTABEnvironment.Prepare;
                break;
            case DAILY:
                env = UTABEnvironment.Daily;
                break;
            default:
                // Any environment not listed falls back to Product, the same as ONLINE.
                env = UTABEnvironment.Product;
                break;
        }
        UTABTest.initializeSync(application, UTABTest
                .newConfigurationBuilder()
                // 开启调试模式
                .setDebugEnable(LogConfig.isEnabled())
                // 设置SDK环境
                .setEnvironment(env)
                // 设置拉取的模式
                .setMethod(UTABMethod.Pull)
                .create());
    }
}
