/*
 * Prepares networking at launch. It initializes the network strategy center, runs
 * CookieManagerJob's start directly, then initializes the session center, timing the whole
 * sequence in milliseconds into a text label.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;

import anet.channel.SessionCenter;
import anet.channel.strategy.StrategyCenter;

import initengine.task.AppStartable;

/**
 * 网络数据初始化
 */

public class NetPreJob implements AppStartable {

    @Override
    public void start(Application app) {
        long currentTime = System.currentTimeMillis();
        StrategyCenter.getInstance().initialize(app);
        new CookieManagerJob().start(app);
        SessionCenter.init(app);
        String netPreTime = "netPreTime:"
                + (System.currentTimeMillis() - currentTime);

    }
}
