package com.alibaba.wireless.lst.wc.jsbridge.windvane

import app.bridge.runCatchingOr
import app.beacon.BeaconBroadcastManager

/**
 * Stops the beacon broadcast once the requested broadcast duration has elapsed.
 */
class StopBroadCastTask : Runnable {
    /**
     * Exceptions are swallowed because this runs from the main handler, where a throw would crash
     * the app.
     */
    override fun run() {
        runCatchingOr { BeaconBroadcastManager.stopBroadcast() }
    }
}
