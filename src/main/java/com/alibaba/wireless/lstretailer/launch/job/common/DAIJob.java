package com.alibaba.wireless.lstretailer.launch.job.common;

import android.app.Application;

import com.alibaba.wireless.lstretailer.launch.job.common.dai.DAILogConfig;
import com.alibaba.wireless.lstretailer.launch.job.common.dai.DAIStreamFilterConfig;
import com.alibaba.wireless.lstretailer.launch.job.common.dai.DAIUserTrackFilterConfig;
import com.tmall.android.dai.DAI;
import com.tmall.android.dai.DAIConfiguration;

import dai.runtime.DaiBroadcastReceiver;
import initengine.task.AppStartable;

/**
 * Starts on-device computing (DAI) for the app: hands it the application with the default
 * configuration, which loads the remote config and registers its models. Before that its remote
 * tuning is put in place: which logs and monitor points are reported, which UT events are filtered
 * and which are streamed.
 */
public class DAIJob implements AppStartable {

    @Override
    public void start(Application application) {
        DAILogConfig.get().onInit();
        DAIUserTrackFilterConfig.get().onInit();
        DAIStreamFilterConfig.get().onInit();
        DAI.initialize(application, new DAIConfiguration.Builder(application).build());
        DaiBroadcastReceiver.getInstance().init(application);
    }
}
