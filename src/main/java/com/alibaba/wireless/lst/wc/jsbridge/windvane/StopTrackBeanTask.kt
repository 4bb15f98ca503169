package com.alibaba.wireless.lst.wc.jsbridge.windvane

import app.bridge.runCatchingOr
import com.alibaba.lst.lbs.BeaconPOSManager

/**
 * Stops the beacon position tracking once the requested tracking duration has elapsed.
 */
class StopTrackBeanTask : Runnable {
    /**
     * Exceptions are swallowed because this runs from the main handler, where a throw would crash
     * the app.
     */
    override fun run() {
        runCatchingOr { BeaconPOSManager.stopSafely() }
    }
}
