/*
 * Initializes the network session center and then the strategy center, bracketed by APM start and
 * end markers named "NetWorkJob" so that the time spent is recorded as one subtask.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;

import anet.channel.SessionCenter;
import anet.channel.strategy.StrategyCenter;

import com.taobao.monitor.adapter.TBAPMAdapterSubTaskManager;

import initengine.task.AppStartable;

public class NetworkJob implements AppStartable {

    @Override
    public void start(Application application) {
        TBAPMAdapterSubTaskManager.onStartTask("NetWorkJob");
        SessionCenter.init(application);
        StrategyCenter.getInstance().initialize(application);
        TBAPMAdapterSubTaskManager.onEndTask("NetWorkJob");
    }

}
