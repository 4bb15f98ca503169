package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;

import com.alibaba.wireless.weex.secondfloor.SecondFloorRepository;

import initengine.task.AppStartable;

/**
 * Starts fetching the second-floor data through SecondFloorRepository during app startup.
 */
public class SecondFloorRequestJob implements AppStartable {

    @Override
    public void start(Application application) {
        SecondFloorRepository.fetchSecondFloorData();
    }

}
