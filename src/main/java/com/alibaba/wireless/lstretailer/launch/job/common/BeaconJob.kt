/*
 * Startup job that posts BeaconInitTask to the main looper instead of running beacon setup on the
 * calling thread.
 */
package com.alibaba.wireless.lstretailer.launch.job.common

import android.app.Application
import android.os.Handler
import android.os.Looper

import initengine.task.AppStartable

class BeaconJob : AppStartable {
    override fun start(application: Application) {
        Handler(Looper.getMainLooper()).post(BeaconInitTask(application))
    }
}
